/*
 * Portrait screen on the TBS web base that keeps the base class's layout; it reports orientation 1
 * and requests fixed portrait whenever the configuration is not portrait.
 */
package com.netease.bugo.sdk.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

public class WebTBSPortActivity extends WebTbsBaseActivity {

    @Override
    public int getOrientation() {
        return 1;
    }

    @Override
    protected void enforceOrientation() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            Log.e("orientation", "重置屏幕方向");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
