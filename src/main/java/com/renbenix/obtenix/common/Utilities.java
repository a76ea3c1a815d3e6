/*
 * Helper that shows a short toast from any thread by running it on the given activity's UI thread.
 */
package com.renbenix.obtenix.common;

import android.app.Activity;
import android.widget.Toast;

public class Utilities {

	/**
	 * Shows a short toast on the activity's UI thread, so any thread may call it.
	 */
	public static void showToast(final String text, final Activity activity) {
		// runOnUiThread runs the toast at once when already on the UI thread and queues it
		// otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
