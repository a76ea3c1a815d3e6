/*
 * Application object that holds the process-wide state: the open screens, a synchronized global
 * map and the plug-in package name. onCreate sets up the preferences under "obtenix" and registers
 * a host interface through which plug-in code reaches this application. start runs once per
 * process: it marks the app started, saves and broadcasts that status, then starts the plug-in and
 * both services. exit undoes this, fully or only enough for a restart, and then kills the process;
 * reStartForce schedules the logo screen before calling exit(true).
 */
package com.renbenix.obtenix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renbenix.plugincommon.HostApplicationItf;
import com.renbenix.plugincommon.HostInterfaceManager;
import com.renbenix.util.PreferenceUtil;
import com.renbenix.obtenix.service.DaemonService;
import com.renbenix.obtenix.service.MainService;
import com.renbenix.obtenix.ui.LogoActivity;
import com.renbenix.obtenix.ui.substitute.SubstituteStart;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyApplication extends Application {

	/**
	 * The two values of appStatus and of the APPSTATUS preference and broadcast extra.
	 */
	private static final int APP_STOPED = 0;
	public static final int APP_STARTED = 1;

	/**
	 * Assigned in onCreate, so static readers such as FolderGetter see null before the Application
	 * object is created.
	 */
	public static MyApplication application;

	// The screens shown now, oldest first; MainService reads it from its timer thread.
	public List<Activity> activityList = new CopyOnWriteArrayList<Activity>();
	/**
	 * Each single call is synchronized. A check-then-put made by callers is not atomic unless they
	 * lock the map themselves.
	 */
	private Map<String, Object> globalMap = Collections
			.synchronizedMap(new HashMap<String, Object>());
	/**
	 * Null until setPluginPakageName is called; exit stops the plug-in only when this is non-null.
	 */
	private String pluginPakageName;
	/**
	 * Lives only in this process; after killProcess a new process starts again at APP_STOPED.
	 */
	private int appStatus = APP_STOPED;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// The preferences are set up before the host is registered, so plug-in code that reaches
		// the app through the host finds them ready.
		PreferenceUtil.initPreference(this, "obtenix");
		// The anonymous host returns this application and its own globalMap, and sends addlog to
		// addLog, so plug-in code shares the same state.
		HostInterfaceManager.setHostApplicationItf(new HostApplicationItf() {
			@Override
			public Application getApplication() {
				return MyApplication.this;
			}

			@Override
			public Map<String, Object> getGlobalMap() {
				return globalMap;
			}

			@Override
			public void addlog(String log) {
				addLog(log);
			}
		});
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps each screen in the list at most once, so a single
		// removeActivity call drops it completely.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * The newest screen in the list, or null when none shows.
	 */
	public Activity getCurrent() {
		List<Activity> list = activityList;
		// addActivity appends, so the last element is the newest; with [Logo, Main] this returns
		// Main.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public void addLog(String log) {
		// All logs, plug-in logs arriving through addlog included, go to logcat at info level
		// under the tag "main".
		Log.i("main", log);
	}

	public Map<String, Object> getGlobalMap() {
		return globalMap;
	}

	/**
	 * True when the application's manifest meta-data names the property.
	 */
	public boolean hasProperty(String name) {
		try {
			// GET_META_DATA is required, or metaData comes back null and every lookup returns
			// false.
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null && info.metaData.containsKey(name);
		} catch (PackageManager.NameNotFoundException e) {
			// Thrown only when the package cannot be found; in that case no property is reported.
			return false;
		}
	}

	public String getPluginPakageName() {
		return pluginPakageName;
	}

	public void setPluginPakageName(String pluginPakageName) {
		this.pluginPakageName = pluginPakageName;
	}

	public int getAppStatus() {
		return appStatus;
	}

	/**
	 * Tells the daemon the app runs, loads the plug-in and starts both services; once only until
	 * exit.
	 */
	public void start() {
		// The lock covers only the check-and-set. A second caller returns here while the first
		// carries on with the slower start-up outside the lock.
		synchronized (this) {
			if (appStatus == APP_STARTED) {
				return;
			}
			appStatus = APP_STARTED;
		}
		addLog("app start");
		// The status is saved and broadcast before the plug-in and the services are started.
		setStatus(APP_STARTED);
		SubstituteStart.init(this);
		startService(new Intent(this, MainService.class));
		startService(new Intent(this, DaemonService.class));
	}

	/**
	 * Ends the process. With restart false the app stops for good: the daemon is told, the plug-in
	 * service and both services are stopped. With restart true the status and services are left
	 * for the restart.
	 */
	public void exit(boolean restart) {
		addLog("app exit restart:" + restart);
		// Only a final exit resets the status. On restart the saved APPSTATUS stays STARTED, and
		// the new process begins again with appStatus at APP_STOPED.
		if (!restart) {
			appStatus = APP_STOPED;
			setStatus(APP_STOPED);
			if (pluginPakageName != null) {
				SubstituteStart.stop(this);
			}
		}
		// The copy-on-write list iterates over a snapshot, so removeActivity calls made while the
		// screens finish do not disturb the loop.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		if (!restart) {
			stopService(new Intent(this, MainService.class));
			stopService(new Intent(this, DaemonService.class));
		}
		// The process ends here, so no code placed after a call to exit ever runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Schedules the logo screen after ms milliseconds, then ends the process.
	 */
	public void reStartForce(int ms) {
		Intent intent = new Intent(this, LogoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT replaces an intent left by an earlier call, so only the latest
		// restart is scheduled.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC does not wake a sleeping device, so the screen may open later than asked; with ms
		// 2000 the target is the current time plus 2 seconds.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + ms,
				pendingIntent);
		// exit(true) leaves the saved status and the services alone and only finishes the screens
		// and kills the process.
		exit(true);
	}

	// Stored for a daemon created later, and broadcast to the running one.
	private void setStatus(int status) {
		// MODE_MULTI_PROCESS lets a reader in another process see the new value. commit writes
		// synchronously, so the value is stored before the broadcast goes out.
		getSharedPreferences("renbenix.service", MODE_MULTI_PROCESS).edit()
				.putInt("APPSTATUS", status).commit();
		Intent intent = new Intent("com.renbenix.service.action");
		intent.putExtra("APPSTATUS", status);
		sendBroadcast(intent);
	}
}
