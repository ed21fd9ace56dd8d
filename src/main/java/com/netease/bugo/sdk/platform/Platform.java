/*
 * Runs the platform requests in the process that holds it, keeping an app context and the game's
 * event handler. auth answers through the caller's BugoCallback and autoLogin through its
 * listener. The background status goes to the handler as an event.
 */
package com.netease.bugo.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.bugo.sdk.core.IpcResult;
import com.netease.bugo.sdk.login.AutoLoginListener;
import com.netease.bugo.sdk.open.BugoCallback;
import com.netease.bugo.sdk.open.BugoConfig;
import com.netease.bugo.sdk.open.BugoEventHandler;
import com.netease.bugo.sdk.ui.activity.WebBaseActivity;
import com.netease.bugo.signin.SignInService;

/**
 * The SDK's platform jobs, run in the service's process: store page, parent centre, sign-in and
 * the background status, which goes to the game as an event.
 */
public class Platform {

    public static final int EVENT_BACKGROUND_STATUS = 1;

    private Context context;

    private BugoEventHandler handler;

    public Platform(Context context, BugoEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void gotoMarket() {
        // The store URI names this app's own package. Starting an Activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void parentCenter() {
        // The URL comes from the manifest's BUGO_PARENT_CENTER_URL and is null when that entry is
        // missing.
        WebBaseActivity.start(context, BugoConfig.getMetaData(context, "BUGO_PARENT_CENTER_URL"));
    }

    public void auth(int type, BugoCallback callback) {
        String account = SignInService.getAccount(type);
        // callback must not be null, since it is called unchecked. A found account gives
        // {"code":0,"message":account}; none gives {"code":1001}.
        callback.onGetMessage(account != null ? IpcResult.fromMessage(account) : IpcResult.fromCode(1001));
    }

    public void autoLogin(AutoLoginListener listener) {
        // Only onSuccess or onFailure with 1001 can happen here; onCancel is never called.
        String account = SignInService.getLastAccount();
        if (account != null) {
            listener.onSuccess(account);
        } else {
            listener.onFailure(1001, "not signed in");
        }
    }

    public void updateBackgroundStatus(int status) {
        if (handler != null) {
            // Example: status 0 reaches the handler as type 1 with the text "0". A null handler
            // drops the event.
            handler.onEvent(EVENT_BACKGROUND_STATUS, String.valueOf(status));
        }
    }
}
