/*
 * Eagerly created singleton that hands the install check and the script path lookup to native
 * code; BugoSDK.initialize calls checkInstall right after passing its context to native code.
 */
package com.netease.bugo.sdk.bundle;

public class BundleManager {

    private static volatile BundleManager instance = new BundleManager();

    private BundleManager() {
    }

    public static BundleManager getInstance() {
        return instance;
    }

    private native void nativeCheckInstall();

    private native String nativeScriptPath();

    public void checkInstall() {
        nativeCheckInstall();
    }

    public String getScriptPath() {
        return nativeScriptPath();
    }

}
