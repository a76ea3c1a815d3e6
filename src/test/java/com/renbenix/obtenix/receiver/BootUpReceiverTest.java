/*
 * Checks under Robolectric that a boot-completed broadcast leads the app to start MainService.
 */
package com.renbenix.obtenix.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renbenix.obtenix.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

	@Test
	public void bootCompletedStartsMainService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the pending main-looper work so the receiver has handled the broadcast before the
		// check.
		shadowOf(getMainLooper()).idle();
		// Only the next started service is read, so MainService must be the first service started
		// after the broadcast.
		assertEquals(MainService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
