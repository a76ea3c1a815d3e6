/*
 * Turns the screen on for a given span, using one shared instance built on the host Application
 * context. Each call makes a fresh screen wake lock and keyguard lock, then releases the lock held
 * from the previous call so only one held lock remains in mWakelock. The path depends on three
 * string settings read from PreferenceUtil, each equal to "1" or not, and on whether the host
 * package name ends with ".device", ".home" or ".sub". A nonzero second gives a timed screen lock
 * plus a kept CPU-only lock, while zero keeps the screen lock itself until the next call.
 * PreferenceUtil must be initialized before showScreen runs.
 */
package com.renbenix.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.renbenix.plugincommon.HostInterfaceManager;

public class WakeLockMgr {

    private Context context;
    /**
     * Shared instance returned by getInst.
     */
    private static WakeLockMgr inst;
    private PowerManager.WakeLock mWakelock;
    KeyguardManager.KeyguardLock mkeyguardLock;

    public WakeLockMgr(Context context) {
        this.context = context;
    }

    /**
     * The context argument is ignored, and the instance is always built on the host Application.
     */
    public static synchronized WakeLockMgr getInst(Context context) {
        if (inst == null) {
            inst = new WakeLockMgr(HostInterfaceManager.getHostApplicationItf().getApplication());
        }
        return inst;
    }

    public synchronized void showScreen(final int second) {
        Log.i("sub", context.getClass() + ":showScreen:" + second);
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // A new keyguard lock on every call; it is kept in mkeyguardLock only on the second == 0
        // paths.
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        // The keyguard is disabled only for hosts whose package name ends in one of these three
        // suffixes.
        if (HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".device") || HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".home") || HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".sub")) {
            //解除键盘锁
            keyguardLock.disableKeyguard();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it lit briefly after release.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.
                ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "bright");
        // Throws NullPointerException if PreferenceUtil has not been initialized.
        boolean noble = PreferenceUtil.getInstance().getString("noble", "0").equals("1");
        boolean usbconneted = PreferenceUtil.getInstance().getString("usbconneted", "0").equals("1");
        boolean manual = PreferenceUtil.getInstance().getString("BrightscreenWay", "0").equals("1");
        // For example, noble "1" with usbconneted "0" takes this branch, as does manual "1" alone;
        // noble "1" with usbconneted "1" and manual "0" falls to the default branch.
        if ((noble && !usbconneted) || manual) {
            if (!(HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".device") || HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".home") || HostInterfaceManager.getHostApplicationItf().getApplication().getPackageName().endsWith(".sub"))) {
                // acquire(long) takes a timeout in milliseconds, so the screen lock ends after
                // second milliseconds.
                if (second != 0) {
                    //点亮屏幕
                    wakeLock.acquire(second);
                    // The old lock is released only after the new one is held, so there is no gap
                    // in which nothing holds the device awake.
                    if (this.mWakelock != null)
                        this.mWakelock.release();
                    // The timed screen lock is not stored and expires by itself, while the partial
                    // lock stored below keeps the CPU running until a later call releases it.
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "partial");
                    //保持CPU运行
                    wakeLock.acquire();
                    this.mWakelock = wakeLock;
                    this.mkeyguardLock = null;
                } else {
                    //点亮屏幕
                    wakeLock.acquire();
                    //释放之前的锁 只保留这次的锁
                    if (this.mWakelock != null)
                        this.mWakelock.release();
                    this.mWakelock = wakeLock;
                    this.mkeyguardLock = keyguardLock;
                }
            } else {
                //点亮屏幕
                if (wakeLock != null) {
                    wakeLock.acquire();
                    //释放之前的锁 只保留这次的锁
                    if (this.mWakelock != null)
                        this.mWakelock.release();
                }
                this.mWakelock = wakeLock;
                // The handler is looked up by key in the host's global map; if it is absent, no
                // message is sent.
                Handler handler = (Handler) HostInterfaceManager.getHostApplicationItf().getGlobalMap().get("blackfragmentHandler");
                if (handler != null) {
                    // Message 111 carries the requested span in arg1.
                    Message msg = new Message();
                    msg.what = 111;
                    msg.arg1 = second;
                    handler.sendMessage(msg);
                }
            }
        } else {
            // Default path, with the same timed-or-held logic as the non-suffix branch above.
            if (second != 0) {
                //点亮屏幕
                wakeLock.acquire(second);
                if (this.mWakelock != null)
                    this.mWakelock.release();
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "partial");
                //保持CPU运行
                wakeLock.acquire();
                this.mWakelock = wakeLock;
                this.mkeyguardLock = null;
            } else {
                //点亮屏幕
                wakeLock.acquire();
                //释放之前的锁 只保留这次的锁
                if (this.mWakelock != null)
                    this.mWakelock.release();
                this.mWakelock = wakeLock;
                this.mkeyguardLock = keyguardLock;
            }
        }
    }

}
