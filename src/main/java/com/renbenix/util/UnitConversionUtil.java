/*
 * Converts dp to pixels from the display density of the given context.
 */
package com.renbenix.util;

import android.content.Context;

public class UnitConversionUtil {

	/**
	 * dp to pixels at the screen's density, rounded.
	 */
	public static int Dp2Px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 10 dp at density 1.5 gives 15, and 3 dp
		// gives 4.5 + 0.5, which is 5.
		return (int) (dp * density + 0.5f);
	}
}
