package com.renbenix.util;

import android.util.Log;

/**
 * 根据命令控制类
 */
public class LogUtil {
	private static boolean isPrint = true;//控制log打印

	public static void i(String tag, String vale) {
		if (isPrint) {
			Log.i(tag, vale);
		}
	}

	public static void w(String tag, String vale) {
		if (isPrint) {
			Log.w(tag, vale);
		}
	}

	public static void e(String tag, String vale) {
		if (isPrint) {
			Log.e(tag, vale);
		}
	}

	public static void d(String tag, String vale) {
		if (isPrint) {
			Log.d(tag, vale);
		}
	}

	public static void v(String tag, String vale) {
		if (isPrint) {
			Log.v(tag, vale);
		}
	}
}
