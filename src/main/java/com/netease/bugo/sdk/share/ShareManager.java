/*
 * Makes a new ShareTask for each share request, bound to the context kept here.
 */
package com.netease.bugo.sdk.share;

import android.content.Context;

/**
 * Hands out the share task of each platform: 1 WeChat, 2 timeline, 3 QQ, 4 Weibo.
 */
public class ShareManager {

    private Context context;

    private boolean sharing;

    public ShareManager(Context context) {
        this.context = context;
    }

    /**
     * The platform number is not checked here; ShareTask expects 1 to 4.
     */
    public ShareTask task(int platform) {
        return new ShareTask(context, platform);
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }
}
