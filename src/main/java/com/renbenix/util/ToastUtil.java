/*
 * Shows a toast from a worker thread by giving that thread its own Looper.
 */
package com.renbenix.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	public static void makeText(Context context,String text,int time){
		// Looper.prepare throws if the thread already has a Looper, so this cannot be called from
		// the main thread.
		Looper.prepare();  
		 Toast.makeText(context, text, time).show();
		 // Looper.loop blocks the calling thread until its looper quits, so the method does not
		 // return on its own.
		 Looper.loop();
	}
}
