/*
 * Landscape variant of VideoActivity, opened by start when the screen direction is 0.
 */
package com.netease.bugo.sdk.ui.activity;

public class VideoLandActivity extends VideoActivity {

}
