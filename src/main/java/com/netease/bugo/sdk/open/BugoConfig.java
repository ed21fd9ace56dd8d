/*
 * Wraps the Context the SDK is started with and reads settings from it on each call: orientation
 * from the current configuration and strings from the manifest's application meta-data. Nothing is
 * cached, so a rotation changes later getScreenDirection results.
 */
package com.netease.bugo.sdk.open;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * What the SDK is started with: the caller's context, its screen direction and the app key of the
 * app's manifest (meta-data BUGO_APP_KEY).
 */
public class BugoConfig {

    private Context context;

    public BugoConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        // The application context is process-wide, so long-lived objects take it instead of the
        // Activity passed in.
        return context.getApplicationContext();
    }

    /**
     * 0 for landscape, 1 otherwise.
     */
    public int getScreenDirection() {
        // Every orientation other than landscape, including portrait and undefined, gives 1.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    public String getAppKey() {
        return getMetaData(context, "BUGO_APP_KEY");
    }

    /**
     * A meta-data setting of the app's manifest, or null when it is missing.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the value is not a String, for example a
            // meta-data value that the manifest stores as a number.
            return appInfo.metaData == null ? null : appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
