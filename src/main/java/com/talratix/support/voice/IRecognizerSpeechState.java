/*
 * Callback binder through which a recognition service reports the start and end of speech, errors
 * and results back to the client that registered it with IRecognizer. It uses the same Stub and
 * Proxy split. The two no-argument calls carry only the token. The error and the result are sent
 * as a presence int followed by the object's own parcel fields, and Stub.onTransact reads them
 * back in that order before calling the local method.
 */
package com.talratix.support.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 语音识别状态回调，由语音服务调用。
 */

public interface IRecognizerSpeechState extends IInterface {
    void onRecognizerBeginOfSpeech() throws RemoteException;

    void onRecognizerEndOfSpeech() throws RemoteException;

    void onRecognizerError(RecognizeError error) throws RemoteException;

    void onRecognizerResult(RecognizeResult result) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IRecognizerSpeechState {
        /**
         * This string must match on the service side and the client side, or enforceInterface
         * rejects every call.
         */
        private static final String DESCRIPTOR = "com.talratix.support.voice.IRecognizerSpeechState";

        public Stub() {
            // Makes local calls in the same process bypass the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRecognizerSpeechState asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRecognizerSpeechState))) {
                return ((IRecognizerSpeechState) iin);
            }
            // A remote binder is wrapped, so every callback from the service's side crosses
            // processes through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Offsets 0 to 3 fix the wire codes; the service that calls back must use the same numbers
         * in the same order.
         */
        static final int TRANSACTION_onRecognizerBeginOfSpeech = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onRecognizerEndOfSpeech = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onRecognizerError = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRecognizerResult = (IBinder.FIRST_CALL_TRANSACTION + 3);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onRecognizerBeginOfSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    // When called from another process this runs on a binder thread of this one,
                    // not on the main thread.
                    this.onRecognizerBeginOfSpeech();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onRecognizerEndOfSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecognizerEndOfSpeech();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onRecognizerError: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 stands for a null error.
                    RecognizeError error = (0 != data.readInt()) ? RecognizeError.CREATOR.createFromParcel(data) : null;
                    this.onRecognizerError(error);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onRecognizerResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence int as for the error: 1 followed by the result's fields, or 0
                    // for null.
                    RecognizeResult result = (0 != data.readInt()) ? RecognizeResult.CREATOR.createFromParcel(data) : null;
                    this.onRecognizerResult(result);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRecognizerSpeechState {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onRecognizerBeginOfSpeech() throws RemoteException {
                // false writes nothing after the token, matching the Stub, which reads no argument
                // for this code.
                call(Stub.TRANSACTION_onRecognizerBeginOfSpeech, false, null);
            }

            @Override
            public void onRecognizerEndOfSpeech() throws RemoteException {
                call(Stub.TRANSACTION_onRecognizerEndOfSpeech, false, null);
            }

            @Override
            public void onRecognizerError(RecognizeError error) throws RemoteException {
                // true writes a presence int after the token, then the error's fields when it is
                // not null.
                call(Stub.TRANSACTION_onRecognizerError, true, error);
            }

            @Override
            public void onRecognizerResult(RecognizeResult result) throws RemoteException {
                call(Stub.TRANSACTION_onRecognizerResult, true, result);
            }

            /**
             * A call with an argument writes a presence flag, then the argument's fields.
             */
            private void call(int code, boolean hasArg, Parcelable arg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (hasArg) {
                        if (arg != null) {
                            _data.writeInt(1);
                            // writeToParcel must write the fields in the order the CREATOR reads
                            // them on the other side, or every later field is read wrongly.
                            arg.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                    }
                    // Flag 0 waits for the reply even for these notifications, so a slow callback
                    // holds up the thread that called the Proxy.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows here an exception written by the callback's side.
                    _reply.readException();
                } finally {
                    // Recycled in finally, so the pooled parcels go back even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
