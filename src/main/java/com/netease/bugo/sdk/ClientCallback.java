/*
 * Lets the service send a text answer back to the client that made one request. The client passes
 * a ClientCallbackStub subclass. When the service holds only the bare binder, asInterface wraps it
 * in Proxy. Proxy.onMessage puts the text into a parcel and sends TRANSACTION_onMessage, and the
 * stub's onTransact reads the text out and calls its own onMessage. Both sides must use the same
 * DESCRIPTOR and transaction code.
 */
package com.netease.bugo.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the service answers one client request with a text.
 */
public interface ClientCallback extends IInterface {

    void onMessage(String message) throws RemoteException;

    abstract class ClientCallbackStub extends Binder implements ClientCallback {

        static final String DESCRIPTOR = "com.netease.bugo.sdk.ClientCallback";
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;

        public ClientCallbackStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ClientCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process case: calls go straight to the object and nothing is parceled.
            if (local instanceof ClientCallback) {
                return (ClientCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMessage) {
                // enforceInterface throws SecurityException when the parcel's interface token is
                // not DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                onMessage(data.readString());
                reply.writeNoException();
                return true;
            }
            // Other codes go to Binder, which answers its own system codes and returns false for
            // unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ClientCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    // Flags 0 make a two-way call, so the caller waits until the other side's
                    // onTransact returns. readException then rethrows any exception the other side
                    // wrote into the reply.
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
