/*
 * Prepares and launches the plugin APK kept as substitute.apk in the plugin folder. init makes
 * sure a usable copy is on disk: it restores bak.apk or recopies the bundled asset when needed. It
 * then records the host and plugin versions in the global map, flags a changed plugin version in
 * preferences, loads the APK into DLPluginManager and starts the plugin's InitPluginService. start
 * later opens the plugin's default activity inside SafeDLProxyActivity, and stop stops the
 * service. init must run first, because it sets mContext, which the version checks and
 * startSafeProxy use.
 */
package com.renbenix.obtenix.ui.substitute;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.renbenix.util.FileUtils;
import com.renbenix.util.PreferenceUtil;
import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.common.FolderGetter;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.ryg.utils.DLUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SubstituteStart {
	/**
	 * Set only by init; getMainVersion, getPluginVersion, isNewApk and startSafeProxy all
	 * dereference it.
	 */
	private static Context mContext;

	public static void init(Context context) {
		MyApplication.application.addLog("init SubstituteStart");
		mContext = context;

		String pluginFolder = FolderGetter.getPluginFolder(5242880);
		Log.d("main", "pluginFolder:" + pluginFolder);
		File filedir = new File(pluginFolder);
		if (!filedir.exists()) {
			filedir.mkdir();
		}
		File file = new File(pluginFolder + "/substitute.apk");
		File filebak = new File(pluginFolder + "/bak.apk");

		try {
			// With no disk copy, the bundled asset is copied in; a copy failure or a file still
			// missing ends init without loading anything, though the finally block still runs.
			if (!file.exists()) {
				MyApplication.application.addLog("no plugin,use assets plugin");
				try {
					FileUtils.copyAssetFileToFiles(context,
							"plugin/substitute.apk", pluginFolder
									+ "/substitute.apk");
					file = new File(pluginFolder + "/substitute.apk");
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if (!file.exists()) {
					return;
				}

			} else {
				// An existing copy is overwritten from assets only when isNewApk says so, with the
				// same early exits on failure.
				if (isNewApk(file.getAbsolutePath(), filebak.getAbsolutePath())) {
					MyApplication.application.addLog("use assets plugin");
					try {
						FileUtils.copyAssetFileToFiles(context,
								"plugin/substitute.apk", pluginFolder
										+ "/substitute.apk");
						file = new File(pluginFolder + "/substitute.apk");
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					if (!file.exists()) {
						return;
					}
				}
			}

			// Must come before the comparison below, because getPluginVersion fills
			// "plugin_verion", which is read there.
			getMainVersion();
			getPluginVersion(file.getAbsolutePath());

			// A change from the stored "plugin_ver" saves the new value and sets "is_new_plugin".
			// For example, stored "12" and now 13 saves "13" and sets the flag; an equal value
			// changes nothing. The first run compares against "", so it always counts as new.
			String oldver = PreferenceUtil.getInstance().getString(
					"plugin_ver", "");
			if (!oldver.equals(MyApplication.application.getGlobalMap()
					.get("plugin_verion").toString())) {
				PreferenceUtil
						.getInstance()
						.setString(
								"plugin_ver",
								MyApplication.application.getGlobalMap()
										.get("plugin_verion").toString());

				PreferenceUtil.getInstance().setBoolean("is_new_plugin",
						true);
				MyApplication.application.addLog("new plugin:"
						+ MyApplication.application.getGlobalMap()
								.get("plugin_verion").toString());
			}
			DLPluginManager.getInstance(context).clear();
			// After loading, the package name read from the same APK becomes the plugin package
			// name that SafeDLProxyActivity and stop rely on.
			DLPluginManager.getInstance(context).loadApk(
					file.getAbsolutePath());
			MyApplication.application.setPluginPakageName(DLUtils
					.getPackageInfo(context, file.getAbsolutePath()).packageName);
			DLPluginManager.getInstance(context).startPluginService(
					context,
					new DLIntent(
							MyApplication.application.getPluginPakageName(),
							"com.renbenix.plugin.substitute.InitPluginService"));
		} finally {
			// set not exception in 10m
			PreferenceUtil.getInstance().setBoolean("exception_in_10m",
					false);
		}

	}

	/**
	 * Stores the host's versionName under "main_verion_str"; a failed lookup is only printed and
	 * leaves the map unchanged.
	 */
	private static void getMainVersion() {
		try {
			PackageInfo mainPackageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			MyApplication.application.getGlobalMap().put("main_verion_str",
					mainPackageInfo.versionName);
			MyApplication.application.addLog("main_verion_str:"
					+ mainPackageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void getPluginVersion(String pluginpath) {
		PackageInfo pluginPackageInfo = mContext.getPackageManager()
				.getPackageArchiveInfo(pluginpath,
						PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		MyApplication.application.getGlobalMap().put("plugin_verion_str",
				pluginPackageInfo.versionName);
		MyApplication.application.addLog("plugin_verion_str:"
				+ pluginPackageInfo.versionName);

		// "exception_plugin_ver" defaults to "0". When it is above the APK's versionCode, it is
		// stored as "plugin_verion" instead: stored 15 with APK 12 gives 15, and stored 0 with APK
		// 12 gives 12.
		int wrongVer = Integer.parseInt(PreferenceUtil.getInstance().getString(
				"exception_plugin_ver", "0"));
		if (wrongVer > pluginPackageInfo.versionCode) {
			MyApplication.application.addLog("wrongVer:" + wrongVer);

			MyApplication.application.getGlobalMap().put("plugin_verion",
					wrongVer);
		} else {
			MyApplication.application.addLog("plugin_verion:"
					+ pluginPackageInfo.versionCode);

			MyApplication.application.getGlobalMap().put("plugin_verion",
					pluginPackageInfo.versionCode);
		}
	}

	/**
	 * start plugin welcome Activity
	 */
	public static void start(Context context) {
		MyApplication.application.addLog("start SubstituteStart");

		String pluginFolder = FolderGetter.getPluginFolder(0);
		File filedir = new File(pluginFolder);
		if (!filedir.exists()) {
			filedir.mkdir();
		}
		File file = new File(pluginFolder + "/substitute.apk");

		// Request code -1 is passed through to the manager with the DLIntent naming only the
		// package, so the manager resolves which activity to open.
		startSafeProxy(
				context,
				new DLIntent(DLUtils.getPackageInfo(context, file.getAbsolutePath()).packageName),
				-1);

	}

	/**
	 * check whether the plugin apk from assets should replace the one on disk
	 */
	private static boolean isNewApk(String fileIncard, String filebak) {

		PackageInfo pluginPackageInfo = mContext.getPackageManager()
				.getPackageArchiveInfo(fileIncard,
						PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		// An unparseable disk copy, or a set "exception_in_10m" flag, falls back to bak.apk. With
		// no backup the answer is true, meaning recopy from assets. Otherwise the backup replaces
		// the disk copy and is parsed again, and true is returned if that also fails.
		if (pluginPackageInfo == null
				|| PreferenceUtil.getInstance().getBoolean("exception_in_10m",
						false)) {
			File file = new File(fileIncard);
			File bak = new File(filebak);
			if (!bak.exists()) {
				return true;
			} else {
				file.delete();
				bak.renameTo(file);
				pluginPackageInfo = mContext.getPackageManager()
						.getPackageArchiveInfo(fileIncard,
								PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
				if (pluginPackageInfo == null) {
					return true;
				}

			}
		}
		// A copy whose package name is a prefix of the host's package is kept unless the host
		// versionCode is higher: host 20 with plugin 18 gives true, and host 18 with plugin 20
		// gives false. A failed host lookup gives false, and any other package name gives true.
		if (mContext.getPackageName()
				.startsWith(pluginPackageInfo.packageName)) {
			try {
				PackageInfo mainPackageInfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				if (mainPackageInfo.versionCode > pluginPackageInfo.versionCode) {
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			return true;
		}
	}

	private static String getNewVersionApk(String assetsapk) {
		PackageInfo pluginPackageInfo = mContext.getPackageManager()
				.getPackageArchiveInfo(assetsapk,
						PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		try {
			PackageInfo mainPackageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return assetsapk;
	}

	/**
	 * start plugin Activity
	 */
	private static void startSafeProxy(Context context, DLIntent dlIntent,
			int defaultRequestCode) {
		String packageName = dlIntent.getPluginPackage();
		// Both null and "" are rejected here with NullPointerException.
		if (TextUtils.isEmpty(packageName)) {
			throw new NullPointerException(
					"disallow null packageName.");
		}

		DLPluginPackage pluginPackage = DLPluginManager.getInstance(context)
				.getPackage(packageName);
		// A package the manager doesn't know starts nothing. Otherwise the resolved class and
		// package go in as extras, and the intent is redirected to SafeDLProxyActivity in a new
		// task, where onCreate reads "extra.package".
		if (pluginPackage != null) {
			String className = DLPluginManager.getInstance(context)
					.getPluginActivityFullPath(dlIntent, pluginPackage);
			dlIntent.putExtra("extra.class", className);
			dlIntent.putExtra("extra.package", packageName);
			dlIntent.setClass(mContext, SafeDLProxyActivity.class);
			dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.d("main", "performStartActivityForResult");
			DLPluginManager.getInstance(context)
					.performStartActivityForResult(context, dlIntent, defaultRequestCode);
		}

	}

	/**
	 * start performStartActivityForResult in DLPluginManager
	 */
	private static void performStartActivityForResult(Context context,
			DLIntent dlIntent, int defaultRequestCode) {
		DLPluginManager dlmgr = DLPluginManager.getInstance(context);
		try {
			Method method = dlmgr.getClass().getDeclaredMethod(
					"performStartActivityForResult", Context.class,
					DLIntent.class, int.class);
			method.setAccessible(true);
			method.invoke(dlmgr, context, dlIntent, defaultRequestCode);
			Log.d("main", "performStartActivityForResult end");
		} catch (IllegalAccessException e) {

			Log.e("main", "IllegalAccessException");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get getPluginActivityFullPath in DLPluginManager
	 */
	private static String getPluginActivityFullPath(Context context,
			DLIntent dlIntent, DLPluginPackage pluginPackage) {
		DLPluginManager dlmgr = DLPluginManager.getInstance(context);
		try {
			Method method = dlmgr.getClass().getDeclaredMethod(
					"getPluginActivityFullPath", DLIntent.class,
					DLPluginPackage.class);
			method.setAccessible(true);
			return (String) method.invoke(dlmgr, dlIntent, pluginPackage);
		} catch (IllegalAccessException e) {

			Log.e("main", "IllegalAccessException");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void stop(Context context) {
		// Stops the InitPluginService that init started, using the plugin package name stored at
		// load time.
		DLPluginManager.getInstance(context).stopPluginService(
				context,
				new DLIntent(
						MyApplication.application.getPluginPakageName(),
						"com.renbenix.plugin.substitute.InitPluginService"));
	}
}
