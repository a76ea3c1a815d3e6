package com.renbenix.obtenix.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.renbenix.util.ServiceUtil;
import com.renbenix.obtenix.home.R;
import com.renbenix.obtenix.ui.substitute.SafeDLProxyActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 保活，检查主程序
 *
 */
public class DaemonService extends Service {

	private SharedPreferences sharedPreference;

	private static final int APP_STOPED = 0;
	private static final int APP_STARTED = 1;

	private String TAG = "renbenix";
	private String Process_Name = "com.renbenix.obtenix.home";
	private Timer timer = null;
	private MsgReceiver msgReceiver;
	private int failcount = 0;
	private int appStatus = APP_STOPED;

	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A broadcast without the extra counts as stopped, which stops further restarts.
			appStatus = intent.getIntExtra("APPSTATUS", APP_STOPED);
 		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
 
	@Override
	public void onTrimMemory(int level)
	{
		Log.i(TAG,"DaemonService:onTrimMemory");
		keepMainProcess();
	}
	@Override
	public void onCreate() {
		Log.i(TAG, "DaemonService:重新启动");
		Log.i(TAG, "DaemonService:"+android.os.Process.myPid());
		// 初始化APP状态监控参数
		sharedPreference = getSharedPreferences("renbenix.service",
				MODE_MULTI_PROCESS);
		// Multi-process preferences let a recreated daemon start with the last status the app
		// stored.
		appStatus = sharedPreference.getInt("APPSTATUS", APP_STOPED);

		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.renbenix.service.action");
		registerReceiver(msgReceiver, intentFilter);

		// The main process is checked under the package name, replacing the default.
		Process_Name = getPackageName();// 主进程名称
		timer = new Timer();

		failcount = 0;
		// 开启定时器，实现判定
 
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Log.i(TAG, "DaemonService:check:appStatus:" + appStatus);

				keepMainProcess();
			}
		}, 2000, 2000);

	}

	/**
	 * 监测主应用是否处于关闭状态，若是，则重新启动主应用
	 */
	private void keepMainProcess() {
		// 如果APP已经关闭，启动之
		boolean isRun = ServiceUtil.isProessRunning(this, Process_Name);
		// A stopped status blocks the restart, so a deliberate shutdown is not undone.
		if (!isRun && appStatus != APP_STOPED) {
			Log.i(TAG, "DaemonService:重新启动 main");
			
		  
			//保住主应用Service：MainService
			Intent intent = new Intent(this,MainService.class); 
			getApplication().startService(intent);
			
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags,int startId) {
		
		// 将服务设置成前台服务
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent notifyIntent = new Intent(getApplicationContext(), SafeDLProxyActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			Notification.Builder builder = new Notification.Builder(this)
					.setAutoCancel(true)
					.setContentTitle("")
					.setContentText(getResources().getString(R.string.app_name))
					.setSmallIcon(getApplication().getApplicationInfo().icon)
					.setContentIntent(pendingIntent)
					.setWhen(System.currentTimeMillis()).setOngoing(true);
			Notification n = builder.build();
			// A foreground notification with id 1 lowers the chance the system kills this process.
			startForeground(1, n);

		} else {
			Notification notification = new Notification();
			startForeground(1, notification);
		}
		// START_STICKY asks the system to recreate the service after it kills it.
		return START_STICKY;
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
		timer.cancel();
	}

}
