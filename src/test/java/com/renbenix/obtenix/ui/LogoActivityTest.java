/*
 * Drives LogoActivity under Robolectric through three paths: a first launch, the back key, and a
 * launch with no host interface. The first launch is expected to show the guide image, store type
 * 2 and re-enable the boot receiver. After one second it finishes and opens the plug-in screen,
 * and a later launch goes there at once. Back broadcasts and stores a stopped status, stops a
 * service and kills the process, while a missing host makes the activity schedule itself through
 * AlarmManager before the process is killed.
 */
package com.renbenix.obtenix.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.plugincommon.HostInterfaceManager;
import com.renbenix.util.PreferenceUtil;
import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.home.R;
import com.renbenix.obtenix.receiver.BootUpReceiver;
import com.renbenix.obtenix.ui.substitute.SafeDLProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	@Test
	public void launchShowsGuideThenPluginScreenAndRelaunchGoesStraightThere() {
		MyApplication app = MyApplication.application;
		PackageManager pm = app.getPackageManager();
		ComponentName boot = new ComponentName(app, BootUpReceiver.class);
		// The boot receiver starts out disabled, so the later check shows that the launch
		// re-enables it.
		pm.setComponentEnabledSetting(boot, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		// Type 0 is the state in which the guide is shown, and the launch is expected to store 2.
		PreferenceUtil.getInstance().setType(0);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();

		ImageView guide = logo.findViewById(R.id.iv_guide);
		// The drawable must come from pic_guide_home, checked through the bitmap's source resource
		// id.
		assertEquals(R.drawable.pic_guide_home,
				shadowOf(((BitmapDrawable) guide.getDrawable()).getBitmap()).getCreatedFromResId());
		assertEquals(2, PreferenceUtil.getInstance().getType());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(boot));
		// The launch intent itself, not a copy, is kept in the global map under startIntent.
		assertSame(logo.getIntent(), app.getGlobalMap().get("startIntent"));
		ShadowApplication sa = shadowOf(app);
		// Nothing opens before the delay has passed.
		assertNull(sa.getNextStartedActivity());

		// One second of main-looper time is enough for the delayed switch to run.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(logo.isFinishing());
		Intent screen = sa.getNextStartedActivity();
		SafeDLProxyActivity shown = Robolectric.buildActivity(SafeDLProxyActivity.class, screen).setup().get();
		TextView text = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		// The plug-in screen's first child text begins with the plug-in package name followed by a
		// space.
		assertTrue(text.getText().toString().startsWith(app.getPluginPakageName() + " "));

		// Only created, not resumed: a relaunch finishes during onCreate and goes straight to the
		// plug-in screen.
		LogoActivity again = Robolectric.buildActivity(LogoActivity.class, launch).create().get();
		assertTrue(again.isFinishing());
		assertEquals(SafeDLProxyActivity.class.getName(),
				sa.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backBroadcastsStoppedAndEndsProcess() {
		MyApplication app = MyApplication.application;
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		// The last broadcast carries the stopped status 0 under APPSTATUS, and the same value is
		// saved in the renbenix.service preferences.
		assertEquals("com.renbenix.service.action", last.getAction());
		assertEquals(0, last.getIntExtra("APPSTATUS", -1));
		assertEquals(0, app.getSharedPreferences("renbenix.service", 0).getInt("APPSTATUS", -1));
		assertTrue(logo.isFinishing());
		assertNotNull(shadowOf(app).getNextStoppedService());
		// ShadowProcess records killProcess for this pid instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void withoutHostLogoIsScheduledAgainAndProcessEnds() {
		// Clearing the host interface makes the launch take the reschedule path.
		HostInterfaceManager.setHostApplicationItf(null);
		Robolectric.buildActivity(LogoActivity.class).setup();

		AlarmManager am = (AlarmManager) MyApplication.application.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The scheduled alarm's PendingIntent points back at LogoActivity.
		assertEquals(LogoActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
