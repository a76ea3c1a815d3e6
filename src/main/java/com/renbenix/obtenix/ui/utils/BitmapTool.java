/*
 * Static image helpers for an ImageView: decoding a drawable with less memory, and setting the
 * view to crop-fill.
 */
package com.renbenix.obtenix.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapTool {

	/**
	 * Decodes the drawable resource in RGB_565, half the memory of the default, into the view.
	 */
	public static void loadbitmap(ImageView imageView, int resId, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 has no alpha channel, so transparent parts of the drawable come out opaque.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// decodeResource scales to the screen density and returns null when it cannot decode,
		// which leaves the view with no image.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resId, options);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Scales the picture to fill the view and clips what overflows.
	 */
	public static void clipping(ImageView imageView, Context context) {
		// CENTER_CROP keeps the aspect ratio and trims the edges that do not fit.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
