// Replacement for the DL plug-in framework's DLPluginManager (outside code no registry serves):
// loads plug-in APKs, keeps them by package name, starts the proxy activity and runs plug-in services.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ryg.dynamicload.DLProxyActivity;
import com.ryg.dynamicload.DLServicePlugin;
import com.ryg.utils.DLUtils;

import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

public class DLPluginManager {
	private static final String TAG = "DLPluginManager";
	private static DLPluginManager sInstance;

	private final Context mContext;
	private final Map<String, DLPluginPackage> mPackages = new HashMap<String, DLPluginPackage>();
	private final Map<String, DLServicePlugin> mServices = new HashMap<String, DLServicePlugin>();

	private DLPluginManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DLPluginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DLPluginManager(context);
		}
		return sInstance;
	}

	/**
	 * Forgets the loaded packages (running plug-in services keep running until stopped).
	 */
	public synchronized void clear() {
		mPackages.clear();
	}

	/**
	 * Reads the APK's package info and makes the class loader for its classes (the host's class
	 * loader is its parent). Returns null when the file is no APK.
	 */
	public synchronized DLPluginPackage loadApk(String dexPath) {
		PackageInfo packageInfo = DLUtils.getPackageInfo(mContext, dexPath);
		if (packageInfo == null) {
			Log.e(TAG, "no package info in " + dexPath);
			return null;
		}
		String dexOutputPath = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
		ClassLoader classLoader = new DexClassLoader(dexPath, dexOutputPath, null,
				DLPluginManager.class.getClassLoader());
		// Only the class loader is made here, whereas the DL framework's loadApk also builds an
		// AssetManager and Resources for the APK.
		DLPluginPackage pluginPackage = new DLPluginPackage(dexPath, packageInfo, classLoader);
		mPackages.put(pluginPackage.packageName, pluginPackage);
		return pluginPackage;
	}

	public synchronized DLPluginPackage getPackage(String packageName) {
		return mPackages.get(packageName);
	}

	/**
	 * The activity the intent names, else the plug-in's first activity.
	 */
	public String getPluginActivityFullPath(DLIntent dlIntent, DLPluginPackage pluginPackage) {
		String className = dlIntent.getPluginClass();
		if (TextUtils.isEmpty(className) && pluginPackage.packageInfo.activities != null
				&& pluginPackage.packageInfo.activities.length > 0) {
			className = pluginPackage.packageInfo.activities[0].name;
		}
		return className;
	}

	/**
	 * Starts the proxy activity that shows the plug-in activity named by extra.package/extra.class.
	 */
	public void performStartActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
		// Returns nothing, and it starts the proxy even when the package is not loaded; the DL
		// framework's version returns a result code and starts nothing in that case.
		DLPluginPackage pluginPackage = getPackage(dlIntent.getPluginPackage());
		if (dlIntent.getStringExtra(DLProxyActivity.EXTRA_PACKAGE) == null) {
			dlIntent.putExtra(DLProxyActivity.EXTRA_PACKAGE, dlIntent.getPluginPackage());
		}
		if (dlIntent.getStringExtra(DLProxyActivity.EXTRA_CLASS) == null && pluginPackage != null) {
			dlIntent.putExtra(DLProxyActivity.EXTRA_CLASS,
					getPluginActivityFullPath(dlIntent, pluginPackage));
		}
		if (dlIntent.getComponent() == null) {
			dlIntent.setClass(context, DLProxyActivity.class);
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(dlIntent, requestCode);
		} else {
			dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dlIntent);
		}
	}

	/**
	 * Creates the plug-in service class through the package's class loader and runs it; a
	 * service already running is left as it is.
	 */
	public synchronized void startPluginService(Context context, DLIntent dlIntent) {
		String className = dlIntent.getPluginClass();
		if (mServices.containsKey(className)) {
			return;
		}
		DLPluginPackage pluginPackage = getPackage(dlIntent.getPluginPackage());
		if (pluginPackage == null) {
			Log.e(TAG, "plugin not loaded: " + dlIntent.getPluginPackage());
			return;
		}
		try {
			DLServicePlugin service = (DLServicePlugin) pluginPackage.classLoader
					.loadClass(className).newInstance();
			mServices.put(className, service);
			service.onCreate(context);
		} catch (Exception e) {
			Log.e(TAG, "cannot start " + className, e);
		}
	}

	public synchronized void stopPluginService(Context context, DLIntent dlIntent) {
		DLServicePlugin service = mServices.remove(dlIntent.getPluginClass());
		if (service != null) {
			service.onDestroy();
		}
	}
}
