/*
 * Update check that runs in three steps. checkUpdate reads the URL from the preferences and
 * fetches the version JSON on a worker thread. download then fetches the APK through DownLoad.
 * Every outcome ends in finish, which posts to the main thread, closes the progress dialog and
 * then starts the installer or calls notUpdata. cancel is the one piece of state shared between
 * the threads.
 */
package com.renbenix.obtenix.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.renbenix.obtenix.ui.base.BaseActivity;
import com.renbenix.util.DownLoad;
import com.renbenix.util.PreferenceUtil;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks the server named by the "update_url" setting for {"versionCode":N,"url":"..."}. When N is
 * above the installed versionCode the APK at url is downloaded and opened for install; otherwise,
 * or on any failure, the callback hears notUpdata(). After setCancel(true) nothing is called.
 */
public class UpdateManager {
	private Context mContext;
	private IUpdataCallBack mCallBack;
	/**
	 * Only the runnable posted to the main thread reads this; volatile makes a write from any
	 * thread visible there.
	 */
	private volatile boolean cancel = false;
	/**
	 * Tied to the main looper, so finish does its UI work on the UI thread whichever thread calls
	 * it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, IUpdataCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public void checkUpdate() {
		final String url = PreferenceUtil.getInstance().getString("update_url", "");
		// An empty setting skips the network and still reports notUpdata through the same posted
		// path.
		if (url.length() == 0) {
			finish(null);
			return;
		}
		// Only a BaseActivity context gets a progress dialog; any other context checks without
		// showing one.
		if (mContext instanceof BaseActivity)
			((BaseActivity) mContext).showProgressDialog("Checking for updates...");
		// The request runs on a new thread because Android does not allow network I/O on the main
		// thread.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
					if (response.getStatusLine().getStatusCode() == 200) {
						JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
						int installed = mContext.getPackageManager()
								.getPackageInfo(mContext.getPackageName(), 0).versionCode;
						// A server value of 12 against an installed 11 starts the download; 11
						// against 11 falls through to notUpdata.
						if (json.getInt("versionCode") > installed) {
							download(json.getString("url"));
							// Returns without calling finish, because the download path reports
							// its own outcome.
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a non-200 status, on a version that is not newer, or after any
				// exception such as a missing JSON key.
				finish(null);
			}
		}.start();
	}

	private void download(final String apkUrl) {
		DownLoad downLoad = new DownLoad(mContext) {
			@Override
			protected void downLoadFinish(String fileName) {
				finish(fileName);
			}

			@Override
			protected void downLoadError(int code) {
				finish(null);
			}
		};
		// true: the file is already in download_cache and no callback follows
		if (downLoad.downLoad(apkUrl)) {
			// This path must match where DownLoad keeps its files: external storage when it is
			// mounted, else the internal files folder, under download_cache.
			String cache = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					? Environment.getExternalStorageDirectory() + "/download_cache"
					: mContext.getFilesDir().getAbsolutePath() + "/download_cache";
			// The substring starts at the last slash and keeps it; a URL ending in /app.apk gives
			// the cache path plus /app.apk.
			finish(cache + apkUrl.substring(apkUrl.lastIndexOf("/")));
		}
	}

	/** On the main thread: closes the dialog, then installs apkPath or, when null, calls notUpdata(). */
	private void finish(final String apkPath) {
		// finish always posts, even from the main thread, so the callback never runs inside the
		// call to checkUpdate.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Cancel is checked only here. A request or download already running carries on,
				// and only its outcome is dropped.
				if (cancel)
					return;
				if (mContext instanceof BaseActivity)
					((BaseActivity) mContext).closeProgressDialog();
				if (apkPath == null) {
					mCallBack.notUpdata();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(apkPath)),
						"application/vnd.android.package-archive");
				// NEW_TASK lets a context that is not an activity start the installer.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
	}
}
