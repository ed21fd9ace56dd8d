/*
 * Portrait variant of VideoActivity, opened by start for any screen direction other than 0.
 */
package com.netease.bugo.sdk.ui.activity;

public class VideoPortActivity extends VideoActivity {

}
