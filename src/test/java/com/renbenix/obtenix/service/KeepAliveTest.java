/*
 * Tests the two keep-alive services with the process list faked through the ActivityManager
 * shadow. Each service's own timer is cancelled, and its check task is then run by hand so that
 * every tick happens at a known point. MainService is expected to restart DaemonService when the
 * daemon process is missing, and to reopen the plug-in screen only while no such screen exists.
 * DaemonService is expected to restart MainService until the app's exit changes its status.
 */
package com.renbenix.obtenix.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.ui.substitute.SafeDLProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

	/**
	 * Replaces the running-process list with exactly the given names, so a check sees only those
	 * processes as alive.
	 */
	private static void running(String... names) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
		for (String name : names) {
			ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
			info.processName = name;
			list.add(info);
		}
		shadowOf((ActivityManager) MyApplication.application.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(list);
	}

	// the real timer ticks every 2 s on its own thread; it is stopped and its task run by hand
	private static void stopTimer(Object service) throws Exception {
		// Reflection on a private field named timer, so renaming that field in a service breaks
		// these tests.
		Field field = service.getClass().getDeclaredField("timer");
		field.setAccessible(true);
		((Timer) field.get(service)).cancel();
	}

	/**
	 * Null-tolerant, so that "nothing was started" can be asserted as a null result.
	 */
	private static String next(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void mainServiceRestartsDaemonAndReopensPluginScreenOnlyWithoutScreen() throws Exception {
		MyApplication app = MyApplication.application;
		ShadowApplication sa = shadowOf(app);
		running(app.getPackageName());
		app.start();
		// Clears the services started by app.start so that only those started by the ticks are
		// seen.
		sa.clearStartedServices();
		// created again after the app started, its start() must not redo the start
		MainService service = Robolectric.buildService(MainService.class).create().get();
		stopTimer(service);
		// The first anonymous class in MainService is taken to be the timer's check task; its
		// constructor takes the enclosing service.
		Constructor<?> c = Class.forName(MainService.class.getName() + "$1").getDeclaredConstructors()[0];
		c.setAccessible(true);
		TimerTask check = (TimerTask) c.newInstance(service);

		// With no daemon process listed, one tick starts DaemonService exactly once.
		check.run();
		assertEquals(DaemonService.class.getName(), next(sa.getNextStartedService()));
		assertNull(sa.getNextStartedService());
		running(app.getPackageName(), app.getPackageName() + ":daemon");
		// With both processes present, two more ticks open nothing, and the tick after them opens
		// SafeDLProxyActivity without starting any service.
		check.run();
		check.run();
		assertNull(sa.getNextStartedActivity());
		check.run();
		Intent screen = sa.getNextStartedActivity();
		assertEquals(SafeDLProxyActivity.class.getName(), next(screen));
		assertNull(sa.getNextStartedService());

		// Once the proxy activity exists, five further ticks open no second screen.
		Robolectric.buildActivity(SafeDLProxyActivity.class, screen).setup();
		for (int i = 0; i < 5; i++) {
			check.run();
		}
		assertNull(sa.getNextStartedActivity());
	}

	@Test
	public void daemonRestartsMainServiceOnlyWhileAppStatusIsOne() throws Exception {
		MyApplication app = MyApplication.application;
		ShadowApplication sa = shadowOf(app);
		running(app.getPackageName() + ":daemon");
		app.start();
		DaemonService daemon = Robolectric.buildService(DaemonService.class).create().get();
		stopTimer(daemon);
		sa.clearStartedServices();

		// onTrimMemory drives the daemon's check directly, and it restarts MainService while the
		// app status is 1.
		daemon.onTrimMemory(0);
		assertEquals(MainService.class.getName(), next(sa.getNextStartedService()));
		// Idling the looper lets the work queued by exit run before the second check, which must
		// then start nothing.
		app.exit(false);
		shadowOf(getMainLooper()).idle();
		daemon.onTrimMemory(0);
		assertNull(sa.getNextStartedService());
	}
}
