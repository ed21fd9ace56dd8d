/*
 * Carries the game's requests to the service: parent centre, auth, store page, auto login,
 * registering the game's callback channel, a test string and the activity status. CoreServiceStub
 * is the service side and turns each transaction code into a call on its abstract methods. Proxy
 * is the client side and writes each call into a parcel. Answers to single requests come back
 * through the ClientCallback passed in. registerCallback gives the service an IServiceCallback it
 * can keep and call later. Codes, argument order and DESCRIPTOR must match between Proxy and stub.
 */
package com.netease.bugo.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of BugoService; the game calls it through ServiceBridge.
 */
public interface ICoreService extends IInterface {

    void parentCenter() throws RemoteException;

    void auth(int type, ClientCallback clientCallback) throws RemoteException;

    void gotoMarket() throws RemoteException;

    void autoLogin(ClientCallback clientCallback) throws RemoteException;

    void registerCallback(IServiceCallback callback) throws RemoteException;

    void test(String str) throws RemoteException;

    void updateActivityStatus(int activityStatus) throws RemoteException;

    abstract class CoreServiceStub extends Binder implements ICoreService {

        static final String DESCRIPTOR = "com.netease.bugo.sdk.ICoreService";
        /**
         * Codes run upward from FIRST_CALL_TRANSACTION in declaration order. Inserting or
         * reordering one shifts every later code, so client and service must be built from the
         * same list.
         */
        static final int TRANSACTION_parentCenter = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_auth = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_gotoMarket = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_autoLogin = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_test = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateActivityStatus = IBinder.FIRST_CALL_TRANSACTION + 6;

        public CoreServiceStub() {
            // With this registration, asInterface in the service's own process returns this object
            // without wrapping it.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICoreService) {
                return (ICoreService) local;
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
                case TRANSACTION_parentCenter:
                    // Every case checks the interface token before it reads any argument.
                    data.enforceInterface(DESCRIPTOR);
                    parentCenter();
                    break;
                case TRANSACTION_auth:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow Proxy.auth's write order: the int first, then the binder.
                    // A null binder reads back as null, and asInterface passes null on. A binder
                    // from another process becomes a ClientCallback proxy, so onMessage calls go
                    // back across processes.
                    auth(data.readInt(), ClientCallback.ClientCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_gotoMarket:
                    data.enforceInterface(DESCRIPTOR);
                    gotoMarket();
                    break;
                case TRANSACTION_autoLogin:
                    data.enforceInterface(DESCRIPTOR);
                    autoLogin(ClientCallback.ClientCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The game's callback arrives here as an IServiceCallback proxy that the
                    // implementation can keep for later calls into the game.
                    registerCallback(IServiceCallback.ServiceCallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_test:
                    data.enforceInterface(DESCRIPTOR);
                    test(data.readString());
                    break;
                case TRANSACTION_updateActivityStatus:
                    data.enforceInterface(DESCRIPTOR);
                    updateActivityStatus(data.readInt());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Writes the no-exception header that the Proxy's readException expects before it
            // returns normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ICoreService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends synchronously, rethrows an exception written by the remote side, and recycles
             * both parcels. Once data is passed here it belongs to call and must not be used
             * afterwards.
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
                // The token goes first so that the stub's enforceInterface accepts the parcel.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void parentCenter() throws RemoteException {
                call(TRANSACTION_parentCenter, obtain());
            }

            @Override
            public void auth(int type, ClientCallback clientCallback) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(type);
                // A null callback is sent as a null binder, and the stub then passes null to auth.
                data.writeStrongBinder(clientCallback != null ? clientCallback.asBinder() : null);
                call(TRANSACTION_auth, data);
            }

            @Override
            public void gotoMarket() throws RemoteException {
                call(TRANSACTION_gotoMarket, obtain());
            }

            @Override
            public void autoLogin(ClientCallback clientCallback) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(clientCallback != null ? clientCallback.asBinder() : null);
                call(TRANSACTION_autoLogin, data);
            }

            @Override
            public void registerCallback(IServiceCallback callback) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data);
            }

            @Override
            public void test(String str) throws RemoteException {
                Parcel data = obtain();
                // writeString takes null, and the stub's readString then returns null.
                data.writeString(str);
                call(TRANSACTION_test, data);
            }

            @Override
            public void updateActivityStatus(int activityStatus) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(activityStatus);
                call(TRANSACTION_updateActivityStatus, data);
            }
        }
    }
}
