/*
 * Binder interface through which a client hands a speech-state callback to the recognizer service
 * and takes it back. Stub.asInterface gives the local object when it is in the same process and a
 * Proxy otherwise. The Proxy writes the descriptor token and the callback's binder into a parcel
 * and sends it. On the service side, Stub.onTransact checks the token, turns the binder back into
 * a callback and calls the service's own register or unregister method.
 */
package com.talratix.support.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 语音识别服务。
 */

public interface IRecognizer extends IInterface {
    void registerCallback(IRecognizerSpeechState callback) throws RemoteException;

    void unregisterCallback(IRecognizerSpeechState callback) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IRecognizer {
        /**
         * Both sides must use this exact string; enforceInterface rejects a call whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.talratix.support.voice.IRecognizer";

        public Stub() {
            // Attaching lets queryLocalInterface in the same process return this object, so local
            // calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRecognizer asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object of another interface type fails the instanceof check and is wrapped
            // in a Proxy.
            if (((iin != null) && (iin instanceof IRecognizer))) {
                return ((IRecognizer) iin);
            }
            // Any other binder is treated as remote, so calls go through the Proxy and cross
            // processes.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The codes are positional, and both sides must agree on them; a new method takes the next
         * offset, +2.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for the descriptor without any token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller arrives as a null callback, because
                    // asInterface returns null for it.
                    this.registerCallback(IRecognizerSpeechState.Stub.asInterface(data.readStrongBinder()));
                    // Writes the header that the Proxy's readException expects before it returns.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(IRecognizerSpeechState.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRecognizer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IRecognizer; it reports the same descriptor the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(IRecognizerSpeechState callback) throws RemoteException {
                // Both methods share call and differ only in the transaction code.
                call(Stub.TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IRecognizerSpeechState callback) throws RemoteException {
                call(Stub.TRANSACTION_unregisterCallback, callback);
            }

            private void call(int code, IRecognizerSpeechState callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub reads back as null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flag 0 makes the call synchronous, so this thread waits for the service to
                    // reply.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows here an exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycled in finally, so both pooled parcels go back even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
