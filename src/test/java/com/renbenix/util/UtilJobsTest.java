/*
 * Tests several small helpers. RSAUtil keys are built from MIME Base64 text and used for a round
 * trip, and bad input must give null. TimeUtil.getDelay must return the time until the next
 * occurrence of a time of day. WakeLockMgr.showScreen switches wake locks or messages a registered
 * handler, depending on the "BrightscreenWay" preference. MyCameraInfo must pick the smallest
 * front-camera video size. ToastUtil must keep a looper alive on a worker thread. The process
 * checks need an exact name match.
 */
package com.renbenix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.hardware.Camera;
import android.os.*;
import android.widget.Toast;

import com.renbenix.obtenix.ui.LogoActivity;
import com.renbenix.plugincommon.HostInterfaceManager;

import java.math.BigInteger;
import java.security.*;
import java.time.*;
import java.time.temporal.ChronoField;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void rsaRoundTrip_badKeyNull_md5() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		// The MIME encoder breaks lines every 76 characters, so the key parsers must accept line
		// breaks.
		Base64.Encoder mime = Base64.getMimeEncoder();
		PublicKey pub = RSAUtil.getPublicKey(mime.encodeToString(pair.getPublic().getEncoded()));
		byte[] data = "secret".getBytes();
		assertArrayEquals(data, RSAUtil.decrypt(RSAUtil.getPrivateKey(
				mime.encodeToString(pair.getPrivate().getEncoded())), RSAUtil.encrypt(pub, data)));
		// Encrypting 118 bytes with this 1024-bit key is expected to return null, not throw.
		assertNull(RSAUtil.encrypt(pub, new byte[118]));
		String bad = "bm90IGEga2V5";
		// Both parsers must return null for text that is not key material, not throw.
		assertNull(RSAUtil.getPublicKey(bad));
		assertNull(RSAUtil.getPrivateKey(bad));
		// BigInteger(1, ...) treats the digest as positive, and %032x keeps leading zeros.
		assertEquals("900150983cd24fb0d6963f7d28e17f72",
				String.format("%032x", new BigInteger(1, MD5Util.MD5("abc".getBytes()))));
	}

	@Test
	public void getDelay_aheadAndPassedToday() {
		long ahead = TimeUtil.getDelay(System.currentTimeMillis() / 1000 + 3600);
		// A target one hour ahead gives about 3,600,000 ms, with two seconds of slack for elapsed
		// time.
		assertTrue(ahead > 3598000 && ahead <= 3600000);
		int before = LocalTime.now().get(ChronoField.MINUTE_OF_DAY);
		// Midnight today has passed, so the delay runs to the next midnight in whole minutes. The
		// minute is sampled before and after in case it changes during the call.
		long passed = TimeUtil.getDelay(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
		int after = LocalTime.now().get(ChronoField.MINUTE_OF_DAY);
		assertTrue(passed == (1440 - before) * 60000L || passed == (1440 - after) * 60000L);
		long laterToday = TimeUtil.getDelay(System.currentTimeMillis() / 1000 - 23 * 3600);
		// 23 hours ago is one hour ahead by time of day. The result is 60 or 59 whole minutes,
		// depending on how the seconds round.
		assertTrue(laterToday == 3600000 || laterToday == 3540000);
	}

	@Test
	public void showScreen_defaultAndManualBranches() {
		List<Message> got = new ArrayList<>();
		HostInterfaceManager.getHostApplicationItf().getGlobalMap().put("blackfragmentHandler",
				new Handler(Looper.getMainLooper()) {
					// Message.obtain copies the message because the original is recycled after
					// dispatch.
					public void handleMessage(Message msg) { got.add(Message.obtain(msg)); }
				});
		WakeLockMgr mgr = new WakeLockMgr(app);
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.setString("BrightscreenWay", "0");
		mgr.showScreen(5000);
		PowerManager.WakeLock partial = ShadowPowerManager.getLatestWakeLock();
		// With way "0", a second call takes a lock tagged "bright" and releases the lock from the
		// first call.
		mgr.showScreen(0);
		PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
		assertEquals("bright", shadowOf(bright).getTag());
		assertTrue(bright.isHeld());
		assertFalse(partial.isHeld());
		prefs.setString("BrightscreenWay", "1");
		// With way "1", the call is expected to send message 111 with arg1 7 to the
		// "blackfragmentHandler" handler, not to switch locks at once.
		mgr.showScreen(7);
		prefs.setString("BrightscreenWay", "0");
		shadowOf(Looper.getMainLooper()).idle();
		// After the looper idles, the bright lock is released and a newer lock is held.
		assertFalse(bright.isHeld());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(1, got.size());
		assertEquals(111, got.get(0).what);
		assertEquals(7, got.get(0).arg1);
	}

	@Test
	public void minVideoSize_frontCamera() {
		// Clears the default cameras so only the ones added here count.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// With only a back camera, there is no front camera to query, so the result is null.
		assertNull(MyCameraInfo.getMinVideoParames());
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		// A front camera with default parameters is expected to give height 240.
		assertEquals(240, MyCameraInfo.getMinVideoParames().height);
		Camera camera = Camera.open(1);
		Camera.Parameters params = camera.getParameters();
		// The parameters set here persist for camera 1, so the next query sees these sizes and
		// picks 640 as the smallest.
		params.set("video-size-values", "1920x1080,1280x720,640x480");
		camera.setParameters(params);
		camera.release();
		assertEquals(640, MyCameraInfo.getMinVideoParames().width);
		params.set("video-size-values", "1920x1080,352x288,176x144");
		camera = Camera.open(1);
		camera.setParameters(params);
		camera.release();
		// Of the three sizes, 176x144 is the smallest, so width 176 is picked.
		assertEquals(176, MyCameraInfo.getMinVideoParames().width);
		// Removes the added cameras so later tests start clean.
		ShadowCamera.clearCameraInfo();
	}

	@Test
	public void toastFromWorker_loopsUntilQuit() throws Exception {
		// The worker has no looper of its own. After the toast shows, it must still be alive, so
		// makeText keeps a looper running on it.
		Thread worker = new Thread(() -> ToastUtil.makeText(app, "hi", Toast.LENGTH_SHORT));
		worker.start();
		for (int i = 0; i < 250 && !ShadowToast.showedToast("hi"); i++)
			Thread.sleep(20);
		assertTrue(ShadowToast.showedToast("hi"));
		assertTrue(worker.isAlive());
		// Quitting the worker's looper is what lets the thread end.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper.getThread() == worker)
				looper.quit();
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void processChecks() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = app.getPackageName() + ":daemon";
		// Only the ":daemon" process is listed as running.
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
		assertTrue(ServiceUtil.isProessRunning(app, info.processName));
		assertTrue(LogoActivity.isRun(app, info.processName));
		// The bare package name is a prefix of the listed name but does not match, so both checks
		// must be false.
		assertFalse(ServiceUtil.isProessRunning(app, app.getPackageName()));
		assertFalse(LogoActivity.isRun(app, app.getPackageName()));
	}
}
