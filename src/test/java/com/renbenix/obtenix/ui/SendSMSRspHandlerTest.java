/*
 * Checks SendSMSRspHandler's two outcomes: an error is only logged under the tag main, while a
 * success shows an "SMS sent" toast. The toast appears only once the app has started and the
 * plug-in screen is up.
 */
package com.renbenix.obtenix.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.ui.substitute.SafeDLProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendSMSRspHandlerTest {

	@Test
	public void okToastsOnPluginScreenAndErrorOnlyLogs() {
		SendSMSRspHandler handler = new SendSMSRspHandler();
		// This success arrives before the app starts and before any plug-in screen exists, and it
		// must show no toast, as the count of 0 below confirms.
		handler.processMessage("");
		MyApplication.application.start();
		Robolectric.buildActivity(SafeDLProxyActivity.class).setup();
		handler.onError(7);
		shadowOf(getMainLooper()).idle();
		// Neither the early success nor the error has produced a toast at this point.
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(ShadowLog.getLogsForTag("main").stream()
				.anyMatch(l -> l.msg.equals("send sms error code:7")));

		handler.processMessage("");
		shadowOf(getMainLooper()).idle();
		// The same call made after start, with the proxy screen shown, now produces the toast.
		assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
	}
}
