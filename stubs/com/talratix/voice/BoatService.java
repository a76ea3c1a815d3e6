// Stand-in for the voice service (another app, component com.talratix.voice/.BoatService) that
// VoiceManager2 binds: it speaks and hears nothing, it only reports the states a real one would.
package com.talratix.voice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.talratix.support.voice.IBoatService;
import com.talratix.support.voice.IRecognizer;
import com.talratix.support.voice.IRecognizerSpeechState;
import com.talratix.support.voice.ISpeech;
import com.talratix.support.voice.ISpeechState;
import com.talratix.support.voice.RecognizeResult;

public class BoatService extends Service {
    private final RemoteCallbackList<ISpeechState> mSpeechCallbacks = new RemoteCallbackList<ISpeechState>();
    private final RemoteCallbackList<IRecognizerSpeechState> mRecognizerCallbacks = new RemoteCallbackList<IRecognizerSpeechState>();

    private interface Event<T> {
        void send(T callback) throws RemoteException;
    }

    private final ISpeech.Stub mSpeech = new ISpeech.Stub() {
        @Override
        public void registerCallback(ISpeechState callback) {
            mSpeechCallbacks.register(callback);
        }

        @Override
        public void unregisterCallback(ISpeechState callback) {
            mSpeechCallbacks.unregister(callback);
        }

        /**
         * Reports the start and, at once, the end of saying message.
         */
        @Override
        public void startSpeech(final int type, String message, boolean interrupt) {
            broadcast(mSpeechCallbacks, cb -> cb.onSpeechStart(type));
            broadcast(mSpeechCallbacks, cb -> cb.onSpeechEnd(type));
        }

        @Override
        public void stopSpeech(final int type) {
            broadcast(mSpeechCallbacks, cb -> cb.onSpeechInterrupt(type));
        }
    };

    private final IRecognizer.Stub mRecognizer = new IRecognizer.Stub() {
        @Override
        public void registerCallback(IRecognizerSpeechState callback) {
            mRecognizerCallbacks.register(callback);
        }

        @Override
        public void unregisterCallback(IRecognizerSpeechState callback) {
            mRecognizerCallbacks.unregister(callback);
        }
    };

    private final IBoatService.Stub mBinder = new IBoatService.Stub() {
        @Override
        public IRecognizer getRecognizerManager() {
            return mRecognizer;
        }

        @Override
        public ISpeech getSpeechManager() {
            return mSpeech;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Plays the part of a user saying text: begin, end, then a result whose request is text.
     */
    public void feed(String text) {
        final RecognizeResult result = new RecognizeResult(text, null, null, null, null);
        broadcast(mRecognizerCallbacks, cb -> cb.onRecognizerBeginOfSpeech());
        broadcast(mRecognizerCallbacks, cb -> cb.onRecognizerEndOfSpeech());
        broadcast(mRecognizerCallbacks, cb -> cb.onRecognizerResult(result));
    }

    private static <T extends IInterface> void broadcast(RemoteCallbackList<T> list, Event<T> event) {
        // One broadcast at a time per list, as RemoteCallbackList requires.
        synchronized (list) {
            int n = list.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    event.send(list.getBroadcastItem(i));
                } catch (RemoteException e) {
                    // The client has died; the list drops it by itself.
                }
            }
            list.finishBroadcast();
        }
    }
}
