/*
 * Broadcast receiver that starts the main service when the device finishes booting.
 */
package com.renbenix.obtenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renbenix.obtenix.service.MainService;

/**
 * Starts MainService after boot; the service starts the app and brings the plug-in screen up.
 */
public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action check means any other broadcast delivered to this receiver starts nothing.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, MainService.class));
		}
	}
}
