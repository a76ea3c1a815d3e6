/*
 * Defines a Binder IPC contract for a speech-announcement service: clients register ISpeechState
 * callbacks and ask for a message of a given type to be spoken or stopped. Stub is the service
 * side. It attaches itself under the descriptor and turns each incoming transaction code back into
 * a call on the implementing subclass. Proxy is the client side, handed out by asInterface for a
 * binder in another process. Each of its methods writes the interface token and then the arguments
 * into a Parcel in a fixed order, transacts synchronously, and rethrows any exception the service
 * wrote back. The argument order and the transaction codes must match on both sides.
 */
package com.talratix.support.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 语音播报服务。
 */

public interface ISpeech extends IInterface {
    /**
     * The callback travels as its binder, so a null callback is sent as a null binder and reaches
     * the service as null, because asInterface returns null for it.
     */
    void registerCallback(ISpeechState callback) throws RemoteException;

    /**
     * The service receives the callback's binder wrapped again by asInterface, so it gets a Proxy
     * object rather than the caller's instance.
     */
    void unregisterCallback(ISpeechState callback) throws RemoteException;

    /**
     * 播报message；interrupt为true时打断正在进行的播报。
     */
    void startSpeech(int type, String message, boolean interrupt) throws RemoteException;

    /**
     * Carries only the type as one int; the reply holds nothing beyond the exception status.
     */
    void stopSpeech(int type) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ISpeech {
        /**
         * This token is written first in every request and checked by enforceInterface on receipt,
         * and INTERFACE_TRANSACTION reports it; both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.talratix.support.voice.ISpeech";

        public Stub() {
            // Registers this object as the local implementation, so queryLocalInterface on this
            // binder in the same process returns it and asInterface skips the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process,
         * and otherwise a new Proxy that marshals each call over the binder.
         */
        public static ISpeech asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISpeech))) {
                return ((ISpeech) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION in declaration order, with
         * registerCallback at +0 through stopSpeech at +3; Proxy and onTransact must agree on
         * every number.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startSpeech = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopSpeech = (IBinder.FIRST_CALL_TRANSACTION + 3);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This is the platform's descriptor query, and it is answered without checking an
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    // Rejects a parcel whose leading token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.registerCallback(ISpeechState.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(ISpeechState.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_startSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the exact order Proxy.startSpeech writes: type, then message, then
                    // interrupt as an int.
                    int type = data.readInt();
                    String message = data.readString();
                    // Any non-zero int counts as true; Proxy only sends 1 or 0.
                    boolean interrupt = (0 != data.readInt());
                    this.startSpeech(type, message, interrupt);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_stopSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopSpeech(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISpeech {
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
            public void registerCallback(ISpeechState callback) throws RemoteException {
                // Both parcels come from the platform pool and are returned to it in the finally
                // block, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 make the call synchronous, so it blocks until the service's
                    // onTransact returns and the reply is filled in.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply, so a remote failure
                    // surfaces here as that exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ISpeechState callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startSpeech(int type, String message, boolean interrupt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(message);
                    // Booleans travel as 1 or 0, matching the non-zero test in onTransact.
                    _data.writeInt(((interrupt) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_startSpeech, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopSpeech(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_stopSpeech, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
