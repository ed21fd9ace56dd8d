/*
 * Bound service that runs the SDK for a client process. Its AIDL stub hands parent center, auth,
 * market and auto-login requests to the SdkHub platform and turns each asynchronous answer into a
 * ClientCallback message. The SDK starts only when the client registers its IServiceCallback,
 * which is then used both to relay SdkHub events and as SdkHub's service callback. Activity counts
 * from the client go to BugoSDK.setActivityStatus.
 */
package com.netease.bugo.sdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.netease.bugo.sdk.ClientCallback;
import com.netease.bugo.sdk.ICoreService;
import com.netease.bugo.sdk.IServiceCallback;
import com.netease.bugo.sdk.SdkHub;
import com.netease.bugo.sdk.platform.SdkInitializer;
import com.netease.bugo.sdk.login.AutoLoginListener;
import com.netease.bugo.sdk.open.BugoCallback;
import com.netease.bugo.sdk.open.BugoConfig;
import com.netease.bugo.sdk.open.BugoEventHandler;

public class BugoService extends Service {

    /**
     * The client's event sink, set by registerCallback; events that arrive before that are dropped
     * by the null check in startSdk's handler.
     */
    IServiceCallback callback;

    ICoreService.CoreServiceStub ipcBinder = new ICoreService.CoreServiceStub() {

        @Override
        public void parentCenter() throws RemoteException {
            SdkHub.getInstance().getPlatform().parentCenter();
        }

        @Override
        public void auth(int type, final ClientCallback clientCallback) throws RemoteException {
            SdkHub.getInstance().getPlatform().auth(type, new BugoCallback() {
                @Override
                public void onGetMessage(String s) {
                    try {
                        clientCallback.onMessage(s);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void gotoMarket() throws RemoteException {
            SdkHub.getInstance().getPlatform().gotoMarket();
        }

        @Override
        public void autoLogin(final ClientCallback clientCallback) throws RemoteException {
            // Success forwards the JSON wrapped by IpcResult.fromMessage; failure becomes code
            // 1001 and cancel 1002, dropping the failure's own code and message.
            SdkHub.getInstance().getPlatform().autoLogin(new AutoLoginListener() {
                @Override
                public void onSuccess(String jsonStr) {
                    try {
                        clientCallback.onMessage(IpcResult.fromMessage(jsonStr));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    try {
                        clientCallback.onMessage(IpcResult.fromCode(1001));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    try {
                        clientCallback.onMessage(IpcResult.fromCode(1002));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void registerCallback(final IServiceCallback callback) throws RemoteException {
            // Stored before startSdk is posted, so the event handler finds it; each registration
            // posts startSdk again, and only BugoSDK.initialize skips the repeated run.
            BugoService.this.callback = callback;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BugoService.this.startSdk();
                }
            });
        }

        @Override
        public void test(String str) throws RemoteException {
            SdkHub.getInstance().invoke("test", (Object[]) null);
        }

        @Override
        public void updateActivityStatus(int activityStatus) throws RemoteException {
            Log.e("IPC", "updateActivityStatus " + activityStatus);
            // Hands the client's activity count to BugoSDK, which refreshes the background status
            // only when the count changes.
            BugoSDK.getInstance().setActivityStatus(activityStatus);
        }
    };

    /**
     * Order: BugoSDK, then SdkInitializer, then SdkHub with a handler relaying events to the
     * client, and last the client callback handed to SdkHub.
     */
    private void startSdk() {
        // The config is built with the service itself as context.
        BugoConfig config = new BugoConfig(BugoService.this);
        BugoSDK.getInstance().initialize(config);
        SdkInitializer.getInstance().init(config);
        SdkHub.getInstance().init(config, new BugoEventHandler() {
            @Override
            public void onEvent(int type, String definition) {
                if (BugoService.this.callback != null) {
                    try {
                        BugoService.this.callback.onEvent(type, definition);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        SdkHub.getInstance().setServiceCallback(callback);
    }

    public BugoService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance.
        return ipcBinder.asBinder();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("IPC", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e("IPC", "BugoService onDestroy");
        super.onDestroy();
    }
}
