/*
 * Picks and launches one of four web screens, and gives its subclasses an onCreate built on the
 * system WebView. start chooses the screen from the SDK's screen direction and whether the X5 core
 * is inited. Subclasses supply getOrientation and enforceOrientation, and onCreate applies the
 * latter before it builds the page.
 */
package com.netease.bugo.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.netease.bugo.sdk.core.BugoSDK;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Web screen on the system WebView. It holds its orientation and shows the intent's URL.
 */
public abstract class WebBaseActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";

    /**
     * Opens the URL in the Land screen when the SDK's screen direction is 0, else in the Port one;
     * on the X5 WebView when its core is inited, else on the system one.
     */
    public static void start(Context context, String url) {
        // Screen direction 0 means landscape, matching BugoConfig's 0-for-landscape rule.
        boolean land = BugoSDK.getInstance().getScreenDirection() == 0;
        Class<?> screen;
        if (QbSdk.isTbsCoreInited()) {
            screen = land ? WebTBSLandActivity.class : WebTBSPortActivity.class;
        } else {
            screen = land ? WebSystemLandActivity.class : WebSystemPortActivity.class;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_URL, url);
        // Starting an Activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public abstract int getOrientation();

    protected abstract void enforceOrientation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enforceOrientation();
        WebView webView = new WebView(this);
        // JavaScript is switched on for every page shown here.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // The URL is null when the intent has no EXTRA_URL.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
