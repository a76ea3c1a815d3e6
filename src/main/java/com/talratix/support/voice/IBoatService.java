/*
 * Defines a Binder interface that hands out two further remote objects, a recognizer (IRecognizer)
 * and a speech service (ISpeech), in the standard AIDL layout. On the client side,
 * Stub.asInterface wraps the service IBinder in a Proxy; each Proxy call writes the interface
 * token, sends a numbered transaction and turns the returned binder back into a typed interface.
 * On the service side, a Stub subclass implements the two getters, and onTransact checks the
 * token, calls the getter and writes the result's binder into the reply. Both ends must agree on
 * DESCRIPTOR and the transaction codes.
 */
package com.talratix.support.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 提供给VoiceManager2的服务
 */

public interface IBoatService extends IInterface {
    /**
     * 获取语音识别服务。
     */
    IRecognizer getRecognizerManager() throws RemoteException;

    /**
     * 获取语音播报服务。
     */
    ISpeech getSpeechManager() throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IBoatService {
        private static final String DESCRIPTOR = "com.talratix.support.voice.IBoatService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a com.talratix.support.voice.IBoatService interface,
         * generating a proxy if needed.
         */
        public static IBoatService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // A local object found under DESCRIPTOR is returned as is, which skips parceling. Any
            // other binder is wrapped so each call becomes a transaction.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBoatService))) {
                return ((IBoatService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order (0 for the
         * recognizer, 1 for speech), and Proxy and onTransact must use the same values.
         */
        static final int TRANSACTION_getRecognizerManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getSpeechManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {

                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_getRecognizerManager: {
                    // Rejects a parcel whose token differs from DESCRIPTOR before calling the
                    // implementation.
                    data.enforceInterface(DESCRIPTOR);
                    IRecognizer _result = this.getRecognizerManager();
                    reply.writeNoException();
                    // Writes writeNoException first so the Proxy's readException finds it. A null
                    // manager is sent as a null binder, which the Proxy's asInterface turns back
                    // into null.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }

                case TRANSACTION_getSpeechManager: {
                    data.enforceInterface(DESCRIPTOR);
                    ISpeech _result = this.getSpeechManager();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBoatService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IRecognizer getRecognizerManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IRecognizer _result;
                try {
                    // The token written here is what enforceInterface checks on the receiving
                    // side.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRecognizerManager, _data, _reply, 0);
                    // Rethrows any exception the service recorded in the reply before the binder
                    // is read.
                    _reply.readException();
                    _result = IRecognizer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // Both parcels came from Parcel.obtain, so they are recycled in the finally
                    // block even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ISpeech getSpeechManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ISpeech _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSpeechManager, _data, _reply, 0);
                    _reply.readException();
                    _result = ISpeech.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }
}
