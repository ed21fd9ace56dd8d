/*
 * Holds the process's single WeChat API object: init creates it and registers it under the
 * manifest's app id, and the share code fetches it through getWxApi.
 */
package com.netease.bugo.sdk.platform;

import com.netease.bugo.sdk.open.BugoConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts the outside SDKs that the SDK's screens use: the WeChat API, registered with the app id of
 * the app's manifest (meta-data BUGO_WX_APP_ID).
 */
public class SdkInitializer {

    private static final SdkInitializer instance = new SdkInitializer();

    private IWXAPI wxApi;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init(BugoConfig config) {
        String appId = BugoConfig.getMetaData(config.getAppContext(), "BUGO_WX_APP_ID");
        // getWxApi returns null until init has run, and each init replaces the previous object.
        wxApi = WXAPIFactory.createWXAPI(config.getAppContext(), appId, true);
        wxApi.registerApp(appId);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
