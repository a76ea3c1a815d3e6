/*
 * Wraps the voice service for a client: the constructor creates the mWork handler and binds the
 * service, and once the connection arrives it fetches the remote recognizer and speech objects
 * through IBoatService. Clients subclass it and override the empty on* hooks. The two Binder
 * callback stubs repost every remote event to mWork, so hooks run on that handler's thread rather
 * than on a Binder thread. Register and speech calls silently do nothing until mRecognizer and
 * mSpeech are set, and remote failures are printed rather than thrown. onDestroy stops speech,
 * unregisters both callbacks, quits the handler thread and unbinds.
 */
package com.talratix.support.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.talratix.utils.ThreadUtils;

/**
 * 语音播报管理类。
 * 通过该类，可以进行：
 *  1). 获取语音识别的结果。通过注册{@link IRecognizerSpeechState}来完成。
 *  2). 发起语音播报请求，以及处理语音播报的状态。通过{@link ISpeechState}来完成。
 *
 */

public class VoiceManager2 {
    private static final String TAG = "vm2_common";
    /**
     * Null until onServiceConnected fills them and reset to null on disconnect, and every method
     * that uses them checks for null first.
     */
    private IRecognizer mRecognizer;
    private ISpeech mSpeech;
    private ThreadUtils mThreadUtils;
    /**
     * Bound through VoiceUtils, which connects to one fixed service component.
     */
    private final ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IBoatService boat = IBoatService.Stub.asInterface(service);

            try {
                // If getRecognizerManager throws, mSpeech and the onServiceConnected hook are
                // skipped, so the instance stays unusable until a later connection.
                mRecognizer = boat.getRecognizerManager();
                mSpeech = boat.getSpeechManager();
                VoiceManager2.this.onServiceConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The hook runs before the references are cleared, so code in it still sees the old
            // mRecognizer and mSpeech.
            VoiceManager2.this.onServiceDisconnected();
            mRecognizer = null;
            mSpeech = null;
        }
    };

    /**
     * Each method copies its argument into a Runnable on mWork and returns at once, so the remote
     * caller never waits on subclass code.
     */
    private ISpeechState mSpeechCallBack = new ISpeechState.Stub() {
        @Override
        public void onSpeechStart(final int type) throws RemoteException {
            mWork.post(new Runnable() {
                @Override
                public void run() {
                    VoiceManager2.this.onSpeechStart(type);
                }
            });
        }

        @Override
        public void onSpeechInterrupt(final int type) throws RemoteException {
            mWork.post(new Runnable() {
                @Override
                public void run() {
                    VoiceManager2.this.onSpeechInterrupt(type);
                }
            });
        }

        @Override
        public void onSpeechEnd(final int type) throws RemoteException {
            mWork.post(new Runnable() {
                @Override
                public void run() {
                    VoiceManager2.this.onSpeechEnd(type);
                }
            });
        }
    };

    /**
     * Recognizer events follow the same pattern; the RecognizeError or RecognizeResult object is
     * passed to the hook unchanged.
     */
    private IRecognizerSpeechState.Stub mRecognizerCallBack = new IRecognizerSpeechState.Stub() {
        @Override
        public void onRecognizerBeginOfSpeech() throws RemoteException {
            mWork.post(new Runnable() {
                @Override
                public void run() {
                    VoiceManager2.this.onRecognizerBeginOfSpeech();
                }
            });

        }

        @Override
        public void onRecognizerEndOfSpeech() throws RemoteException {
            mWork.post(new Runnable() {
                @Override
                public void run() {
                    VoiceManager2.this.onRecognizerEndOfSpeech();
                }
            });
        }

        @Override
        public void onRecognizerError(final RecognizeError error) throws RemoteException {
            mWork.post(new Runnable() {
                @Override
                public void run() {
                    VoiceManager2.this.onRecognizerError(error);
                }
            });
        }

        @Override
        public void onRecognizerResult(final RecognizeResult result) throws RemoteException {
            mWork.post(new Runnable() {
                @Override
                public void run() {
                    VoiceManager2.this.onRecognizerResult(result);
                }
            });
        }
    };

    public VoiceManager2(Context context) {
        if (mThreadUtils == null) {
            mThreadUtils = new ThreadUtils();
        }
        onCreate(context);
    }

    /**
     * Assigned in onCreate before binding starts, so the callback stubs always have a handler by
     * the time any event can arrive.
     */
    private Handler mWork;

    private void onCreate(Context context) {
        // The handler thread is named with TAG, and onDestroy quits it through
        // ThreadUtils.quitHandlerThread.
        mWork = ThreadUtils.getHandlerThread(TAG);
        // Binding is asynchronous, so mRecognizer and mSpeech are still null when the constructor
        // returns, and registering callbacks right after construction does nothing.
        VoiceUtils.bindVoiceService(context, mConn);
    }

    /**
     * 当{@link android.os.Service}成功连接时调用。
     */
    public void onServiceConnected() {
    }

    /**
     * 当{@link android.os.Service}断开连接时调用。
     */
    public void onServiceDisconnected() {
    }

    /**
     * 当用户开始输入语音时回调。
     */
    public void onRecognizerBeginOfSpeech() {
    }

    /**
     * 当用户语音停止输入时回调。
     */
    public void onRecognizerEndOfSpeech() {
    }

    /**
     * 当{@link VoiceManager2 }语音识别发生错误时回调。
     *
     * @see RecognizeError
     */
    public void onRecognizerError(RecognizeError error) {
    }

    /**
     * 当用户语音输入完成后，识别服务识别到用户语音时回调。
     *
     * @see RecognizeResult
     */
    public void onRecognizerResult(RecognizeResult result) {
    }

    /**
     * Speech hooks receive the same type value that was passed to speech or stopSpeech, for
     * example 6 from the one-argument forms.
     */
    public void onSpeechStart(int type) {
    }

    public void onSpeechInterrupt(int type) {
    }

    public void onSpeechEnd(int type) {
    }

    /**
     * Both unregister calls still need the live remote objects, so they come before unbinding. Any
     * later event can no longer be posted once mWork's thread has quit.
     */
    public void onDestroy(Context context) {
        stopSpeech();
        unregisterRecognizerCallBack();
        unregisterSpeechCallBack();
        ThreadUtils.quitHandlerThread(mWork);
        VoiceUtils.unbindVoiceService(context, mConn);
    }

    /**
     * 注册语音识别结果回调。需要在合适的地方调用。
     */
    public void registerRecognizerCallBack() {
        // Call this after onServiceConnected; before then mRecognizer is null and the call returns
        // without registering.
        try {
            if (mRecognizer != null) {
                mRecognizer.registerCallback(mRecognizerCallBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销语音识别结果回调。
     */
    public void unregisterRecognizerCallBack() {
        try {
            if (mRecognizer != null) {
                mRecognizer.unregisterCallback(mRecognizerCallBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册语音播报状态回调。
     */
    public void registerSpeechCallBack() {
        // Like registerRecognizerCallBack, this is a no-op until the service has connected.
        try {
            if (mSpeech != null) {
                mSpeech.registerCallback(mSpeechCallBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销语音播报状态。
     */
    public void unregisterSpeechCallBack() {
        try {
            if (mSpeech != null) {
                mSpeech.unregisterCallback(mSpeechCallBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void speech(String message) {
        // Shorthand for type 6 with interrupt set to true.
        this.speech(6, message, true);
    }

    public void speech(int type, String message, boolean interrupt) {
        if (mSpeech != null) {
            // Null or empty text is dropped without reaching the service, so no speech callbacks
            // follow for it.
            if (!TextUtils.isEmpty(message)) {
                try {
                    mSpeech.startSpeech(type, message, interrupt);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopSpeech() {
        // Uses the same default type 6 as speech(String), and onDestroy calls this form.
        stopSpeech(6);
    }

    public void stopSpeech(int type) {
        if (mSpeech != null) {
            try {
                mSpeech.stopSpeech(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
