/*
 * Client-side counterpart of BugoService, kept entirely in static state. connectService binds the
 * service and, once connected, registers serviceCallback so the service can show a popup and a
 * countdown on the client's current activity and deliver events to the caller's handler. The
 * request methods forward through remoteService and do nothing while it is null. Activity
 * lifecycle callbacks, registered once per process, keep currentActivity and a foreground activity
 * count, report count changes to the service, and drop the UI and the binding tied to a destroyed
 * activity.
 */
package com.netease.bugo.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import com.netease.bugo.sdk.ClientCallback;
import com.netease.bugo.sdk.ICoreService;
import com.netease.bugo.sdk.IServiceCallback;
import com.netease.bugo.sdk.open.BugoCallback;
import com.netease.bugo.sdk.open.BugoConfig;
import com.netease.bugo.sdk.open.BugoEventHandler;
import com.netease.bugo.sdk.ui.widget.CountDownView;
import com.netease.bugo.sdk.ui.widget.PopupDialog;

public class ServiceBridge {

    /**
     * Proxy to BugoService; null before connection, after a disconnect and after unbinding, and
     * every request method does nothing while it is null, leaving the caller's callback
     * unanswered.
     */
    private static ICoreService remoteService;

    /**
     * Binding to release: set when bindService succeeds and again on connect, cleared when
     * connectService rebinds or the bound activity is destroyed.
     */
    private static ServiceConnection serviceConnection;

    private static BugoEventHandler eventHandler;

    /**
     * Host for the popup and the countdown; seeded from the config when its context is an
     * Activity, then set on each resume and cleared when that activity is destroyed.
     */
    private static Activity currentActivity;

    /**
     * Context used to bind; when it is an Activity, that activity's destruction releases the
     * binding.
     */
    private static Context appContext;

    /**
     * Single countdown view, reused across showCountDown calls until closeCountDown runs or its
     * activity is destroyed.
     */
    private static CountDownView countDownView;

    /**
     * Latest popup; a new showPopup dismisses it before replacing it.
     */
    private static PopupDialog popupDialog;

    public static void notifyParentCenter() {
        // Dropped silently while not connected.
        if (ServiceBridge.remoteService != null) {
            try {
                ServiceBridge.remoteService.parentCenter();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void auth(int authType, BugoCallback callback) {
        if (ServiceBridge.remoteService != null) {
            try {
                // The caller's callback is wrapped in a CallbackAdapter to cross the binder; with
                // no connection it is never called.
                ServiceBridge.remoteService.auth(authType, new CallbackAdapter(callback));
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed call still answers, with the failure code the service uses.
                new CallbackAdapter(callback).onMessage(IpcResult.fromCode(1001));
            }
        }
    }

    public static void autoLogin(BugoCallback callback) {
        if (ServiceBridge.remoteService != null) {
            try {
                ServiceBridge.remoteService.autoLogin(new CallbackAdapter(callback));
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed call still answers, with the failure code the service uses.
                new CallbackAdapter(callback).onMessage(IpcResult.fromCode(1001));
            }
        }
    }

    /**
     * Service-to-client calls arrive on binder threads; the UI ones post their work to the main
     * looper, while onEvent calls the handler directly on the binder thread.
     */
    private static IServiceCallback.ServiceCallbackStub serviceCallback = new IServiceCallback.ServiceCallbackStub() {
        @Override
        public void showPopup(final ClientCallback callback, final String defaultText, final String checkUrl, final String primaryKey, final int showText) throws RemoteException {
            // Checked here on a binder thread, and again when the posted task runs on the main
            // thread, since the activity may be destroyed in between.
            if (currentActivity != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentActivity == null) {
                            return;
                        }
                        PopupDialog.PopupListener listener = new PopupDialog.PopupListener() {
                            @Override
                            public void onClick() {
                                if (callback != null) {
                                    try {
                                        callback.onMessage("click");
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onDismiss(PopupDialog view) {
                                if (callback != null) {
                                    try {
                                        callback.onMessage("dismiss");
                                        // The field is cleared only if it still holds this dialog,
                                        // so dismissing an old one does not drop a newer one.
                                        if (popupDialog == view) {
                                            popupDialog = null;
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                        // Only one popup is tracked: an earlier one is dismissed before the new
                        // dialog takes its place.
                        if (popupDialog != null) {
                            popupDialog.dismiss();
                        }
                        popupDialog = new PopupDialog(currentActivity, checkUrl, primaryKey, showText, listener);
                    }
                });
            }
        }

        @Override
        public void showCountDown(final String text) throws RemoteException {
            Log.e("countDown", "showCountDown");
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The view is made on the first call that finds a live activity and is reused
                    // after that, so repeated calls only change the shown text; with no activity
                    // the call is dropped.
                    if (countDownView == null) {
                        if (currentActivity == null) {
                            return;
                        }
                        countDownView = new CountDownView(currentActivity);
                    }
                    countDownView.show(text);
                }
            });

        }

        @Override
        public void closeCountDown() throws RemoteException {
            Log.e("countDown", "closeCountDown");
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Dismissing and clearing lets the next showCountDown build a fresh view on
                    // whatever activity is current then.
                    if (countDownView != null) {
                        countDownView.dismiss();
                        countDownView = null;
                    }
                }
            });
        }

        @Override
        public void onEvent(int type, String definition) throws RemoteException {
            // Runs on the binder thread; a null handler from connectService drops the events.
            if (eventHandler != null) {
                eventHandler.onEvent(type, definition);
            }
        }
    };

    /**
     * Started-minus-stopped activity count sent to the service; it starts at 1 for the activity
     * current at connect. Example: with A current, starting B gives 2, stopping A gives 1,
     * pressing home stops B for 0, and returning to B adds nothing on start but resets to 1 on
     * resume.
     */
    private static int activityCount = 1;

    /**
     * Keeps repeated connectService calls from registering the callbacks more than once.
     */
    private static boolean lifecycleRegistered = false;

    private static void initActivityTracking(BugoConfig config) {
        Context context = config.getAppContext();
        // Seeds the current activity so its own start is not counted on top of the initial 1.
        if (config.getContext() instanceof Activity) {
            currentActivity = (Activity) config.getContext();
        }
        // 捕获activity
        if (context instanceof Application && !lifecycleRegistered) {
            lifecycleRegistered = true;
            ((Application) (context)).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.v("activity", "onActivityCreated:" + activity.getClass().getCanonicalName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.v("activity", "onActivityStarted:" + activity.getClass().getCanonicalName());
                    // Restarting the current activity adds nothing here; onActivityResumed
                    // restores its share when the count is 0.
                    if (currentActivity != activity) {
                        activityCount++;
                        // Coming back through another activity is the 0-to-1 change.
                        if (activityCount == 1) {
                            updateActivityStatus();
                        }
                    }
                    // Keeps the screen on from start until destroy.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                    // The 0-to-1 change through the current activity is reported here, through
                    // another one from onActivityStarted; decrements from onActivityStopped.
                    if (activityCount == 0) {
                        activityCount = 1;
                        updateActivityStatus();
                    }
                    Log.v("activity", "onActivityResumed:" + activity.getClass().getCanonicalName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.v("activity", "onActivityPaused:" + activity.getClass().getCanonicalName());
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Log.v("activity", "onActivityStopped:" + activity.getClass().getCanonicalName());
                    // Every stop decrements and reports, so the service sees each step down, not
                    // only the drop to 0.
                    activityCount--;
                    updateActivityStatus();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.v("activity", "onActivitySaveInstanceState:" + activity.getClass().getCanonicalName());
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Log.v("activity", "onActivityDestroyed:" + activity.getClass().getCanonicalName());
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                    // A countdown view or popup made on this activity goes with it; the next one is
                    // made anew.
                    if (countDownView != null && countDownView.getContext() == activity) {
                        countDownView = null;
                    }
                    if (popupDialog != null && popupDialog.getOwnerActivity() == activity) {
                        popupDialog.dismiss();
                    }
                    // Destroying the activity that was bound releases the binding; remoteService
                    // becomes null, so requests do nothing until connectService runs again.
                    if (activity == appContext) {
                        appContext.unbindService(serviceConnection);
                        serviceConnection = null;
                        remoteService = null;
                        Log.e("IPC", "unbindService");
                    }
                }
            });
        }
    }

    /**
     * Handler and context are stored and activity tracking is set up before binding, so both are
     * ready when onServiceConnected registers the callback and sends the count.
     */
    public static void connectService(BugoConfig config, BugoEventHandler handler) {
        // A binding from an earlier call is released before the new one is made.
        if (serviceConnection != null) {
            appContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
        eventHandler = handler;
        appContext = config.getContext();
        initActivityTracking(config);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.e("IPC", "onServiceConnected");
                // Stores the proxy and the connection, then registers serviceCallback, which makes
                // the service post its SDK start, and sends the current activity count right away.
                remoteService = ICoreService.CoreServiceStub.asInterface(service);
                serviceConnection = this;
                try {
                    remoteService.registerCallback(serviceCallback);
                    updateActivityStatus();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.e("IPC", "onServiceDisconnected");
                // The binding stays and reconnects, so its connection is kept for unbinding.
                remoteService = null;
            }
        };

        // Explicit intent to BugoService; BIND_AUTO_CREATE creates the service if it is not
        // running.
        Intent intent = new Intent(appContext, BugoService.class);
        // 绑定服务，开启服务
        boolean bindSuccess = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (bindSuccess) {
            // Kept from here, so an activity destroyed before the service connects still unbinds.
            serviceConnection = connection;
            Log.e("IPC", "bindSuccess");
        } else {
            Log.e("IPC", "bind Fail");
            // On failure the connection is passed to unbindService as well and serviceConnection
            // stays null, so nothing is released later.
            appContext.unbindService(connection);
        }
    }

    public static void gotoMarket() {
        if (ServiceBridge.remoteService != null) {
            try {
                ServiceBridge.remoteService.gotoMarket();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static void updateActivityStatus() {
        // Sends the current count; skipped while not connected, and onServiceConnected sends it
        // again once the link is up.
        if (ServiceBridge.remoteService != null) {
            try {
                ServiceBridge.remoteService.updateActivityStatus(activityCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
