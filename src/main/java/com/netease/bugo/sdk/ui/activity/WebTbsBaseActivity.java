/*
 * Gives the X5 web screens an onCreate that applies the subclass's orientation, inflates the
 * layout and loads the intent's URL, which start puts under WebBaseActivity.EXTRA_URL.
 */
package com.netease.bugo.sdk.ui.activity;

import android.os.Bundle;

import com.netease.bugo.sdk.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Web screen on the X5 (TBS) WebView of getLayoutId(). It holds its orientation and shows the
 * intent's URL.
 */
public abstract class WebTbsBaseActivity extends BaseActivity {

    /**
     * Package-private, so subclasses in this package can switch the layout. Any layout used must
     * contain bugo_webview as an X5 WebView.
     */
    int getLayoutId() {
        return R.layout.bugo_activity_web_tbs;
    }

    public abstract int getOrientation();

    protected abstract void enforceOrientation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enforceOrientation();
        setContentView(getLayoutId());
        // findViewById returns null when the layout has no bugo_webview.
        WebView webView = findViewById(R.id.bugo_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(WebBaseActivity.EXTRA_URL));
    }
}
