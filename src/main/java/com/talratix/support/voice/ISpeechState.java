/*
 * Defines the callback contract in the opposite direction. The speech service reports the start,
 * interruption and end of an announcement, each with its type, to a client that registered an
 * ISpeechState through ISpeech. The client extends Stub, whose onTransact turns each of the three
 * codes back into the matching method. The service holds a Proxy obtained from asInterface, and
 * its three methods share one helper that sends the code together with the type as a single int.
 */
package com.talratix.support.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 语音播报状态回调，由语音服务调用。
 */

public interface ISpeechState extends IInterface {
    void onSpeechStart(int type) throws RemoteException;

    void onSpeechInterrupt(int type) throws RemoteException;

    void onSpeechEnd(int type) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ISpeechState {
        /**
         * This token is separate from ISpeech's, so enforceInterface on each interface refuses a
         * parcel that was written for the other.
         */
        private static final String DESCRIPTOR = "com.talratix.support.voice.ISpeechState";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISpeechState asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISpeechState))) {
                return ((ISpeechState) iin);
            }
            // In the service's process this wraps the callback binder that arrived through
            // ISpeech.registerCallback.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Numbered onSpeechStart +0, onSpeechInterrupt +1 and onSpeechEnd +2; reordering them on
         * one side only would invoke the wrong callback on the other.
         */
        static final int TRANSACTION_onSpeechStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSpeechInterrupt = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onSpeechEnd = (IBinder.FIRST_CALL_TRANSACTION + 2);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onSpeechStart: {
                    data.enforceInterface(DESCRIPTOR);
                    // Every callback carries the same payload, a single int type read right after
                    // the token.
                    this.onSpeechStart(data.readInt());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onSpeechInterrupt: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSpeechInterrupt(data.readInt());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onSpeechEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSpeechEnd(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISpeechState {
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
            public void onSpeechStart(int type) throws RemoteException {
                // The three methods differ only in the transaction code they pass to call.
                call(Stub.TRANSACTION_onSpeechStart, type);
            }

            @Override
            public void onSpeechInterrupt(int type) throws RemoteException {
                call(Stub.TRANSACTION_onSpeechInterrupt, type);
            }

            @Override
            public void onSpeechEnd(int type) throws RemoteException {
                call(Stub.TRANSACTION_onSpeechEnd, type);
            }

            /**
             * Shared marshalling path: token, then type, then a synchronous transact, then a
             * rethrow of any remote exception; the parcels are recycled whatever happens.
             */
            private void call(int code, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // Flags 0, so the service thread waits until the client's callback has
                    // returned.
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
