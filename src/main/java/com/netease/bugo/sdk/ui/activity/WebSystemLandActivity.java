/*
 * Landscape web screen on the base web activity: it reports orientation 0 and requests
 * sensor-driven landscape whenever the current configuration is not landscape.
 */
package com.netease.bugo.sdk.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

public class WebSystemLandActivity extends WebBaseActivity {

    @Override
    public int getOrientation() {
        return 0;
    }


    @Override
    protected void enforceOrientation() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("orientation", "重置屏幕方向");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
