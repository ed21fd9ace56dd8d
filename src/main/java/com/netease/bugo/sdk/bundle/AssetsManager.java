/*
 * Eagerly created singleton whose init and getRootPath only delegate to native methods;
 * BugoSDK.initialize calls init after the bundle install check.
 */
package com.netease.bugo.sdk.bundle;

public class AssetsManager {

    private static volatile AssetsManager instance = new AssetsManager();

    private AssetsManager() {
    }

    public static AssetsManager getInstance() {
        return instance;
    }

    private native void nativeInit();

    private native String nativeRootPath();

    public void init() {
        nativeInit();
    }

    public String getRootPath() {
        return nativeRootPath();
    }

}
