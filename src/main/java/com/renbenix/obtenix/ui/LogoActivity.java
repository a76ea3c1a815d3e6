/*
 * Runs the splash screen that sets the run mode, screen orientation and guide image, saves the
 * launch intent, then hands off to the plugin through SubstituteStart.start. init only does this
 * when the host application interface and its Application are present; otherwise it asks the
 * application to restart after 1000 ms. The hand-off is always delayed by one second, either right
 * away for device-style packages or after UpdateManager reports through notUpdata. handler and
 * msgid work together: every schedule bumps msgid, and only the message carrying the current msgid
 * acts. onDestroy drops pending messages and cancels the manager, so no hand-off runs after the
 * activity is gone.
 */
package com.renbenix.obtenix.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renbenix.plugincommon.HostInterfaceManager;
import com.renbenix.plugincommon.PluginCommon;
import com.renbenix.util.PreferenceUtil;
import com.renbenix.util.UnitConversionUtil;
import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.common.PackageUtils;
import com.renbenix.obtenix.home.R;
import com.renbenix.obtenix.receiver.BootUpReceiver;
import com.renbenix.obtenix.ui.base.BaseActivity;
import com.renbenix.obtenix.ui.substitute.SubstituteStart;
import com.renbenix.obtenix.ui.utils.BitmapTool;
import com.renbenix.obtenix.update.IUpdataCallBack;
import com.renbenix.obtenix.update.UpdateManager;

import java.util.List;

@SuppressLint("HandlerLeak")
public class LogoActivity extends BaseActivity implements IUpdataCallBack {
	/**
	 * Opens the plugin welcome activity and finishes this one, but only for a message whose what
	 * equals the latest msgid; an older queued message with a smaller what is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ( msgid == msg.what) {
				SubstituteStart.start(LogoActivity.this);
				finish();
			}
		}
	};
	UpdateManager manager;
	ImageView iv_guide;
	/**
	 * Tag for the most recent scheduled hand-off; it is incremented before each send, so the first
	 * message carries what 1.
	 */
	int msgid = 0;
	@Override
	protected int setLayout() {
		return R.layout.activity_logo;
	}

	@Override
	protected void init() {

		MyApplication.application.addLog("init enter");
		if (HostInterfaceManager.getHostApplicationItf() != null
				&& HostInterfaceManager.getHostApplicationItf().getApplication() != null) {
			// An OEM string ending in "wdmj" forces landscape by writing the preference before it
			// is read just below.
			if (MyApplication.application.getString(R.string.OEM).endsWith("wdmj")) {
				PreferenceUtil.getInstance().setString("screenOrientation","landscape");
				
			}
			// A missing preference counts as portrait, and any stored value other than "portrait"
			// means landscape.
			if (PreferenceUtil.getInstance().getString("screenOrientation","portrait").equals("portrait")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
			}
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			// OEM starting with "false": the package suffix picks phone mode (type 1) or home mode
			// (type 2), each with its own portrait or landscape guide picture. Any other OEM value
			// shows the app icon in a 100 dp square instead. A package that matches neither suffix
			// here sets no mode and no image.
			if (MyApplication.application.getString(R.string.OEM)
					.startsWith("false")) {
				if (getPackageName().endsWith(".phone") ) {
					
					PluginCommon.start_mode="obtenix.phone";
					iv_guide = findViewById(R.id.iv_guide);
					if (PreferenceUtil.getInstance().getString("screenOrientation","portrait").equals("portrait")){
						BitmapTool.loadbitmap(iv_guide, R.drawable.pic_guide_phone,
								this);
					}else {
						BitmapTool.loadbitmap(iv_guide, R.drawable.pic_guide_phone_land,
								this);
					}
					BitmapTool.clipping(iv_guide,
							this);
					
					PreferenceUtil.getInstance().setType(1);
					PackageUtils.setComponentDefault(MyApplication.application,
							BootUpReceiver.class.getName());
					
				} else if (getPackageName().endsWith(".home") ) {
						
					PluginCommon.start_mode="obtenix.device";
					iv_guide = findViewById(R.id.iv_guide);
					if (PreferenceUtil.getInstance().getString("screenOrientation","portrait").equals("portrait")){
						BitmapTool.loadbitmap(iv_guide, R.drawable.pic_guide_home,
								this);
					}else {
						BitmapTool.loadbitmap(iv_guide, R.drawable.pic_guide_home_land,
								this);
					}
					BitmapTool.clipping(iv_guide,
							this);
					PreferenceUtil.getInstance().setType(2);
					PackageUtils.setComponentDefault(MyApplication.application,
							BootUpReceiver.class.getName());
					
				
			}}else {
				
				// In this branch ".device" or ".home" means device mode (type 2), and every other
				// package name falls to phone mode (type 1).
				if ( getPackageName().endsWith(".device") || getPackageName().endsWith(".home")) {
					
					PluginCommon.start_mode="obtenix.device";
					iv_guide = findViewById(R.id.iv_guide);
					iv_guide.setImageDrawable(MyApplication.application.getResources().getDrawable(MyApplication.application.getApplicationInfo().icon));
					PreferenceUtil.getInstance().setType(2);
					PackageUtils.setComponentDefault(MyApplication.application,
							BootUpReceiver.class.getName());
					
				} else {
					PluginCommon.start_mode="obtenix.phone";
					iv_guide = findViewById(R.id.iv_guide);
					iv_guide.setImageDrawable(MyApplication.application.getResources().getDrawable(MyApplication.application.getApplicationInfo().icon));
					PreferenceUtil.getInstance().setType(1);
					PackageUtils.setComponentDefault(MyApplication.application,
							BootUpReceiver.class.getName());
					
				
			}
				
				
				// The dp size is converted to pixels for this display, e.g. 100 dp becomes 300 px
				// on a screen with density 3.
				ViewGroup.LayoutParams lp = iv_guide.getLayoutParams();   
		        lp.width =UnitConversionUtil.Dp2Px(this, 100);
		        lp.height =UnitConversionUtil.Dp2Px(this, 100);
		        iv_guide.setLayoutParams(lp);
				}
			MyApplication.application.addLog("activetylist:" +
					MyApplication.application.activityList.toString());
			// The launch intent is kept in the global map under "startIntent" for code that runs
			// after this activity finishes.
			MyApplication
					.application
					.getGlobalMap()
					.put("startIntent",
							getIntent());
			
			// Packages ending ".device", ".home" or ".sub" skip the update check and hand off
			// after one second. Others build an UpdateManager with this activity as callback, and
			// its notUpdata schedules the same hand-off.
			if (getPackageName().endsWith(".device")||getPackageName().endsWith(".home")||getPackageName().endsWith(".sub") ) {
				
				msgid++;
				handler.sendEmptyMessageDelayed(msgid, 1000);
			
			} else {
				
				manager=new UpdateManager(LogoActivity.this,
						this);
				manager.checkUpdate();
			
			}
			
			MyApplication.application.addActivity(this);
		} else {
			MyApplication.application.reStartForce(1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("main", "LogoActivity:onDestroy");
		closeProgressDialog();
		// Removing every message means a pending hand-off can never start the plugin or finish
		// this activity after destruction.
		handler.removeCallbacksAndMessages(null);
		MyApplication.application.removeActivity(this);
		if (manager != null) {
			manager.setCancel(true);
			manager=null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole application with exit(false), and the key still goes on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.application.exit(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void notUpdata() {
		HostInterfaceManager.getHostApplicationItf().getGlobalMap()
				.put("update_canceled", true);

		msgid++;
		handler.sendEmptyMessageDelayed(msgid, 1000);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
/**
 * Returns true only when some running process name equals packageName exactly, so a package
 * running only under a differently named process is not matched.
 */
public static boolean isRun(Context context,String packageName){
	boolean isAppRunning = false;
	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);	
	List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
	for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
		if(appProcess.processName.equals(packageName)){
			isAppRunning = true;
			break;
		}
	}
	return isAppRunning;
}
}
