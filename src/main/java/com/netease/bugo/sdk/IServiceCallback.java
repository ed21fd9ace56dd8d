/*
 * Lets the service call back into the game: show a popup, show or close a countdown, and deliver
 * typed events. The game registers a ServiceCallbackStub subclass through
 * ICoreService.registerCallback. In the service's process, asInterface wraps that binder in Proxy.
 * Each Proxy method writes its arguments under its own transaction code, and the stub's onTransact
 * reads them in the same order. showPopup carries a ClientCallback, so the game's answer to a
 * popup travels back the other way. Proxy calls are two-way, so the calling service thread waits
 * until the game's method returns.
 */
package com.netease.bugo.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the service reaches the game: popups, the countdown and events.
 */
public interface IServiceCallback extends IInterface {

    void showPopup(ClientCallback callback, String defaultText, String checkUrl, String primaryKey, int showText) throws RemoteException;

    void showCountDown(String text) throws RemoteException;

    void closeCountDown() throws RemoteException;

    void onEvent(int type, String definition) throws RemoteException;

    abstract class ServiceCallbackStub extends Binder implements IServiceCallback {

        static final String DESCRIPTOR = "com.netease.bugo.sdk.IServiceCallback";
        /**
         * Codes are consecutive in declaration order. Changing the order on one side alone sends
         * calls to the wrong method.
         */
        static final int TRANSACTION_showPopup = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_showCountDown = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_closeCountDown = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 3;

        public ServiceCallbackStub() {
            // Registered under DESCRIPTOR so asInterface in the game's own process returns this
            // object unwrapped.
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IServiceCallback) {
                return (IServiceCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_showPopup:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so these reads run in the order
                    // Proxy writes: binder, defaultText, checkUrl, primaryKey, then showText.
                    showPopup(ClientCallback.ClientCallbackStub.asInterface(data.readStrongBinder()),
                            data.readString(), data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_showCountDown:
                    data.enforceInterface(DESCRIPTOR);
                    showCountDown(data.readString());
                    break;
                case TRANSACTION_closeCountDown:
                    data.enforceInterface(DESCRIPTOR);
                    closeCountDown();
                    break;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onEvent(data.readInt(), data.readString());
                    break;
                default:
                    // Binder answers its own system codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
            // The no-exception header lets the Proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IServiceCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends synchronously, rethrows an exception written by the game's side, and recycles
             * both parcels, so callers must not touch data afterwards.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                // The token is written first so that enforceInterface on the game's side accepts
                // the parcel.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void showPopup(ClientCallback callback, String defaultText, String checkUrl, String primaryKey, int showText) throws RemoteException {
                Parcel data = obtain();
                // A null callback goes over as a null binder and reaches showPopup as null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                data.writeString(defaultText);
                data.writeString(checkUrl);
                data.writeString(primaryKey);
                data.writeInt(showText);
                call(TRANSACTION_showPopup, data);
            }

            @Override
            public void showCountDown(String text) throws RemoteException {
                Parcel data = obtain();
                data.writeString(text);
                call(TRANSACTION_showCountDown, data);
            }

            @Override
            public void closeCountDown() throws RemoteException {
                // Only the interface token is sent, because closeCountDown has no arguments.
                call(TRANSACTION_closeCountDown, obtain());
            }

            @Override
            public void onEvent(int type, String definition) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(type);
                data.writeString(definition);
                call(TRANSACTION_onEvent, data);
            }
        }
    }
}
