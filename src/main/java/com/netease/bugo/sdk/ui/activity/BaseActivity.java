package com.netease.bugo.sdk.ui.activity;

import android.app.Activity;

/**
 * Base of the SDK's own screens; while one is started and not finishing, BugoSDK reports the
 * foreground status 0.
 */
public abstract class BaseActivity extends Activity {
}
