/*
 * Handles one share request for one platform number. isInstalled checks for the target app. share
 * builds either a WeChat web-page request or an ACTION_SEND Intent, then tells the listener
 * whether the request went out. Numbers up to 2 use the WeChat API from SdkInitializer, whose init
 * must have run first. 3 and 4 use APP_PACKAGES.
 */
package com.netease.bugo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.netease.bugo.sdk.platform.SdkInitializer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Shares a web page to one platform: WeChat (1) and its timeline (2) through the WeChat API, QQ (3)
 * and Weibo (4) through their apps' send screens.
 */
public class ShareTask {

    /**
     * Indexed by platform minus 3: 3 gives index 0 and 4 gives index 1. A number above 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] APP_PACKAGES = {"com.tencent.mobileqq", "com.sina.weibo"};

    private Context context;
    private int platform;
    private ShareListener listener;

    public ShareTask(Context context, int platform) {
        this.context = context;
        this.platform = platform;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public boolean isInstalled() {
        // Any number up to 2, including 0 or a negative one, takes the WeChat path.
        if (platform <= 2) {
            return SdkInitializer.getInstance().getWxApi().isWXAppInstalled();
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that gives false.
            context.getPackageManager().getPackageInfo(APP_PACKAGES[platform - 3], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(Activity activity, String title, String desc, String link, String imageUrl) {
        boolean sent;
        if (platform <= 2) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = link;
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = title;
            message.description = desc;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The clock value makes a different tag for requests made in different milliseconds.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // 1 goes to a chat session; any other number up to 2 goes to the timeline.
            req.scene = platform == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // sent holds only sendReq's return value, not whether the user finished sharing.
            sent = SdkInitializer.getInstance().getWxApi().sendReq(req);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // setPackage limits the Intent to that one app. If no screen of it accepts
            // ACTION_SEND, startActivity throws and the share counts as failed.
            intent.setPackage(APP_PACKAGES[platform - 3]);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The description and the link are joined with one space into a single text.
            intent.putExtra(Intent.EXTRA_TEXT, desc + " " + link);
            try {
                activity.startActivity(intent);
                sent = true;
            } catch (ActivityNotFoundException e) {
                sent = false;
            }
        }
        // With no listener set, the result is dropped. Otherwise the listener gets the platform
        // number as the only element.
        if (listener != null) {
            if (sent) {
                listener.onSuccess(new Object[]{platform});
            } else {
                listener.onFailure(new Object[]{platform});
            }
        }
    }
}
