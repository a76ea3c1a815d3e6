/*
 * Resets one component of the calling app to its manifest-declared enabled state without stopping
 * the app.
 */
package com.renbenix.obtenix.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * Puts the named component of this package back to the state its manifest gives it.
	 */
	public static void setComponentDefault(Context context, String className) {
		// DONT_KILL_APP keeps the calling process running while the change takes effect.
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(context, className),
				PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
				PackageManager.DONT_KILL_APP);
	}
}
