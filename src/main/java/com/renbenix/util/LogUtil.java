/*
 * Thin wrapper over android.util.Log whose five level methods forward the tag and message only
 * while the static isPrint flag is true.
 */
package com.renbenix.util;

import android.util.Log;

/**
 * 根据命令控制类
 */
public class LogUtil {
	/**
	 * Checked on every call; when it is false all five methods do nothing, and no code shown here
	 * changes it.
	 */
	private static boolean isPrint = true;//控制log打印

	public static void i(String tag, String value) {
		if (isPrint) {
			Log.i(tag, value);
		}
	}

	public static void w(String tag, String value) {
		if (isPrint) {
			Log.w(tag, value);
		}
	}

	public static void e(String tag, String value) {
		if (isPrint) {
			Log.e(tag, value);
		}
	}

	public static void d(String tag, String value) {
		if (isPrint) {
			Log.d(tag, value);
		}
	}

	public static void v(String tag, String value) {
		if (isPrint) {
			Log.v(tag, value);
		}
	}
}
