/*
 * Holds the process-wide SDK state in an eagerly created singleton that loads the bugosdk native
 * library once, in a static block. initialize sets up the native context, bundle and assets, then
 * the channel, the SDK version, crash reporting, activity lifecycle tracking and the X5 web core,
 * in that order. The lifecycle callbacks keep a newest-first list of started activities and the
 * resumed one. refreshBackgroundStatus turns that list, together with the activity count pushed in
 * through setActivityStatus, into one of three status codes for the platform. The list and the
 * count share this object's monitor.
 */
package com.netease.bugo.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.WindowManager;

import com.meituan.android.walle.WalleChannelReader;
import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.MyPostEntity;
import com.netease.bugo.sdk.SdkHub;
import com.netease.bugo.sdk.bundle.AssetsManager;
import com.netease.bugo.sdk.bundle.BundleManager;
import com.netease.bugo.sdk.open.BugoConfig;
import com.netease.bugo.sdk.ui.activity.BaseActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.ArrayList;

public class BugoSDK {

    /**
     * Fallback that WalleChannelReader returns when the package carries no channel, so channel
     * always has a value after initialize.
     */
    private static String defaultChannel = "ddl";

    /**
     * Set only as the last step of initialize, so later calls return at once; an early return for
     * a missing app context leaves it false.
     */
    private boolean initialized = false;
    private static volatile BugoSDK instance = new BugoSDK();

    private Context context;

    private static final Object lock = new Object();

    /**
     * Fixed by the static block: false when bugosdk fails to load, since the link error is only
     * printed and the class still loads.
     */
    public static final boolean nativeLoaded;

    /**
     * Activity count last pushed by the client through setActivityStatus; it starts at 1, so
     * status 2 can only be reported after an explicit 0 arrives.
     */
    private int activityStatus = 1;

    private Activity currentActivity;

    private String channel;

    private int screenDirection;

    /**
     * Refreshes only on a real change, so repeated updates with the same count report nothing.
     * Binder threads call it, so it shares the SDK's monitor with the lifecycle callbacks.
     */
    public synchronized void setActivityStatus(int status) {
        if (activityStatus != status) {
            activityStatus = status;
            refreshBackgroundStatus();
        }
    }

    static {
        boolean loaded = false;
        try {
            System.loadLibrary("bugosdk");
            loaded = true;
            Log.d("bugo", "static initializer: load bugosdk success");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        nativeLoaded = loaded;
    }

    public static BugoSDK getInstance() {
        return instance;
    }

    private BugoSDK() {
        Log.e("code_version", "20190819");
    }

    private native void nativeSetContext(Object context, Object assets, String key);

    public native int nativeGetBaelineCode();

    public native String nativeGetVersion();

    public native String nativeGetResourceVersion();

    /**
     * Started and not yet stopped activities, newest first; guarded by this object's monitor,
     * which refreshBackgroundStatus also holds.
     */
    private ArrayList<Activity> activities = new ArrayList<>();

    /**
     * Replaced in initialize by the BUGO_SDK manifest meta-data string, which becomes null if that
     * key is absent; it feeds the crash report's client_v.
     */
    private String sdkVersion = "0.0.0";

    /**
     * initialized is set only after every step, so an exception partway leaves it false and a
     * later call runs all the steps again, including a second lifecycle registration.
     */
    @MainThread
    public void initialize(BugoConfig config) {
        // Without an app context nothing is set up and initialized stays false, so a later call
        // with a full config can still proceed.
        if (config.getAppContext() == null) {
            return;
        }
        if (this.initialized) {
            return;
        }
        screenDirection = config.getScreenDirection();
        context = config.getContext();
        nativeSetContext(context, context.getAssets(), config.getAppKey());
        BundleManager.getInstance().checkInstall();
        AssetsManager.getInstance().init();

        //读取渠道
        channel = WalleChannelReader.getChannel(context, defaultChannel);
        // 获取sdk版本
        try {
            // Reads the BUGO_SDK value from the application's manifest meta-data; if the package
            // lookup fails, the stack trace is printed and sdkVersion keeps its default.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sdkVersion = appInfo.metaData.getString("BUGO_SDK");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final AndroidCrashHandler crashHandler = AndroidCrashHandler.getInstance();
        MyPostEntity defaultPostEntity = crashHandler.getNetworkUtils().getDefaultPostEntity();
        crashHandler.setCallBack(new MyCrashCallBack() {
            @Override
            public void crashCallBack() {
                //回调
                Log.e("appdump", "捕捉到错误啦");
            }
        });
        //添加一些参数可选
        defaultPostEntity.setParam("project", "a22");
        defaultPostEntity.setParam("appkey", config.getAppKey());
        // Combines the manifest version and the native version, e.g. 1.0.0 and 2.3 give client_v
        // 1.0.0(2.3).
        defaultPostEntity.setParam("client_v", sdkVersion + "(" + getInstance().nativeGetVersion() + ")");
        crashHandler.startCrashHandle(context);
        // 捕获activity
        if (config.getAppContext() instanceof Application) {
            ((Application) (config.getAppContext())).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.v("activity", "onActivityCreated:" + activity.getClass().getCanonicalName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.v("activity", "onActivityStarted:" + activity.getClass().getCanonicalName());
                    // Keeps the screen on from start until destroy, where the flag is cleared; the
                    // activity goes to the front of the list under the SDK's monitor.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    synchronized (BugoSDK.this) {
                        activities.add(0, activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                    refreshBackgroundStatus();
                    Log.v("activity", "onActivityResumed:" + activity.getClass().getCanonicalName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.v("activity", "onActivityPaused:" + activity.getClass().getCanonicalName());
                    // Cleared only when the paused activity is still the current one, so a newer
                    // resumed activity is kept.
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Log.v("activity", "onActivityStopped:" + activity.getClass().getCanonicalName());
                    synchronized (BugoSDK.this) {
                        // Removing it before the refresh means the stopped activity no longer
                        // counts as a visible SDK screen.
                        activities.remove(activity);
                    }
                    refreshBackgroundStatus();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.v("activity", "onActivitySaveInstanceState:" + activity.getClass().getCanonicalName());
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Refreshes again after destroy; a finishing BaseActivity still in the list
                    // does not count as an SDK screen.
                    refreshBackgroundStatus();
                    Log.v("activity", "onActivityDestroyed:" + activity.getClass().getCanonicalName());
                }
            });
        }

        // X5 web core setup: the callbacks only log or do nothing, so initialize goes on without
        // acting on their results.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(context, cb);

        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onInstallFinish(int code) {
            }

            @Override
            public void onDownloadFinish(int code) {
                Log.i("TBS", "download:" + code);
            }
        });
        initialized = true;
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getChannel() {
        return channel;
    }

    public int getScreenDirection() {
        return screenDirection;
    }

    // 根据可见的activity和视图状态上报前后台状态
    public synchronized void refreshBackgroundStatus() {
        // Reports 2 when no activity is started here and the client's last count was 0; otherwise
        // 0 while an unfinished BaseActivity is started or the view manager has a view, else 1.
        // Example: an empty list with activityStatus 1 and no view gives 1.
        if (this.activities.isEmpty() && activityStatus == 0) {
            SdkHub.getInstance().getPlatform().updateBackgroundStatus(2);
        }else {
            boolean hasSdkScreen = false;
            for (int i = 0; i < this.activities.size(); i++) {
                Activity activity = this.activities.get(i);
                if (activity instanceof BaseActivity && !activity.isFinishing()) {
                    hasSdkScreen = true;
                }
            }
            if (!hasSdkScreen && !SdkHub.getInstance().getViewManager().hasView()) {
                SdkHub.getInstance().getPlatform().updateBackgroundStatus(1);
            } else {
                SdkHub.getInstance().getPlatform().updateBackgroundStatus(0);
            }
        }
    }

}
