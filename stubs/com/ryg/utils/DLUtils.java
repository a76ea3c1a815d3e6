// Replacement for the DL plug-in framework's DLUtils (outside code no registry serves).
package com.ryg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DLUtils {

	/**
	 * Package info read from an APK file that is not installed (activities and services included).
	 */
	public static PackageInfo getPackageInfo(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
	}
}
