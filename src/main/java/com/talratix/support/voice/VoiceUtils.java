/*
 * Binds and unbinds the voice service for a given Context and ServiceConnection, logging the
 * calling package and class each time. The bind targets one fixed component by explicit class and
 * package and uses BIND_AUTO_CREATE, so the service is created if it is not running. Unbinding
 * must receive the same ServiceConnection that was bound; VoiceManager2 passes its single mConn to
 * both calls.
 */
package com.talratix.support.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

public class VoiceUtils {
    private static final String TAG = "VoiceUtil";

    public static void bindVoiceService(Context context, ServiceConnection conn) {
        Log.i(TAG, "bindVoiceService , called by " + context.getPackageName() + "/" + context.getClass().getSimpleName());
        Intent intent = new Intent();
        // Setting both the component and the package makes the intent explicit.
        intent.setComponent(new ComponentName("com.talratix.voice", "com.talratix.voice.BoatService"));
        intent.setPackage("com.talratix.voice");
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public static void unbindVoiceService(Context context, ServiceConnection conn) {
        Log.i(TAG, "unbindVoiceService , called by " + context.getPackageName() + "/" + context.getClass().getSimpleName());
        context.unbindService(conn);
    }
}
