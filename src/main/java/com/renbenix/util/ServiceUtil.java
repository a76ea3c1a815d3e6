/*
 * Reports whether a process with the given name appears in ActivityManager's list of running app
 * processes.
 */
package com.renbenix.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

    public static boolean isProessRunning(Context context, String processName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am
                .getRunningAppProcesses();
        // When the system gives no list, the process is reported as running.
        if (lists == null)
            return true;
        // Names must match exactly, and the loop keeps going after a match.
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(processName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

}
