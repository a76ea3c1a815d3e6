package com.renbenix.obtenix.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.renbenix.util.ServiceUtil;
import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.home.R;
import com.renbenix.obtenix.ui.substitute.SafeDLProxyActivity;
import com.renbenix.obtenix.ui.substitute.SubstituteStart;

import java.util.Timer;
import java.util.TimerTask;

public class MainService extends Service {

	private SharedPreferences sharedPreference;
	
	private static final int APP_STOPED = 0;
	private static final int APP_STARTED = 1;
	 
	private String TAG ="renbenix";
	private String Service_Name = "com.renbenix.obtenix.home:daemon";
	private Timer timer = null;
	private int noactivitycount = 0;
	private int appStatus = APP_STOPED;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onTrimMemory(int level)
	{
		Log.i(TAG,"MainService:onTrimMemory");
		// Memory trimming is a sign processes may be killed, so the daemon is checked right away.
		keepDaemonService();//清内存后重启守护服务
	}
	private void keepDaemonService() {
		//检测守护服务，若是停止，则重新启动
		boolean isRun = ServiceUtil.isProessRunning(this, Service_Name);
		if (!isRun) {
			Log.i(TAG, "MainService:重新启动 DaemonService");
			Intent intent = new Intent(getBaseContext(),
					DaemonService.class);
			getBaseContext().startService(intent);
		}
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "MainService:重新启动");
		Log.i(TAG, "MainService:"+android.os.Process.myPid());
		MyApplication.application.addLog("MainService start:"+MyApplication.application.activityList.toString());

		//初始化守护进程名称
		Service_Name=getPackageName()+":daemon";//守护进程名称
		timer = new Timer();
		
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Log.i(TAG, "MainService:check:"+Service_Name);
 				
				keepDaemonService();
                 
				// 连续多次没有界面时启动替代界面
				if(MyApplication.application.getActivityList().isEmpty()==false){
					noactivitycount = 0;
				}else{
					// With 2 s ticks the counter goes 1, 2, 3, and the fourth empty tick in a row
					// (about 8 s) starts the substitute screen.
					if(noactivitycount>2){
						// Only a package ending in ".home" or the "startfg" property allows the
						// substitute screen; the counter resets either way.
						if (getPackageName().endsWith(".home")||MyApplication.application.hasProperty("startfg")) {
							SubstituteStart.start(MainService.this);
						}
						noactivitycount = 0;
					}else{
						noactivitycount++;
					}
				}
			}
		}, 2000, 2000);
		// This runs once each time the service is created, after the timer is scheduled.
		MyApplication.application.start();
	}
	
	private void init() {
		//将服务设置成前台服务
	       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Intent notifyIntent = new Intent(getApplicationContext(),SafeDLProxyActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				
				Notification.Builder builder = new Notification.Builder(this)
				        .setAutoCancel(true)
				        .setContentTitle("")
				        .setContentText(getResources().getString(R.string.app_name))
				        .setContentIntent(pendingIntent)
						.setSmallIcon(MyApplication.application.getApplicationInfo().icon)
						.setWhen(System.currentTimeMillis())
				        .setOngoing(true);
			    Notification n = builder.build();
			    startForeground(1,n);
			}else{
				Notification notification = new Notification();
			    startForeground(1,notification);
			}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// init runs on every start request; reusing id 1 replaces the existing notification.
		init();
		return START_STICKY;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("mainservice","onDestroy");
		// Passing true also removes the foreground notification.
		stopForeground(true);
		timer.cancel();
	}
	 
}
