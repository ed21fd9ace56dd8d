/*
 * Shows a share panel over the caller, shares to the platform the user taps and reports the result
 * to a Lua callback before closing. start packs the title, description, link, image URL and a hub
 * key for the callback into the intent, and onCreate reads them back and wires one button per
 * platform (1 WeChat chat, 2 WeChat timeline, 3 QQ, 4 Weibo) to shareTo. The callback fires at
 * most once: with the platform number when a share succeeds, or with 0 when the screen is left
 * through onBackPressed first.
 */
package com.netease.bugo.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.netease.bugo.sdk.R;
import com.netease.bugo.sdk.SdkHub;
import com.netease.bugo.sdk.SdkHub.LuaCallback;
import com.netease.bugo.sdk.platform.SdkInitializer;
import com.netease.bugo.sdk.share.ShareListener;
import com.netease.bugo.sdk.share.ShareTask;
import com.netease.bugo.sdk.ui.toast.BugoToast;

import org.keplerproject.luajava.LuaObject;

public class ShareActivity extends BaseActivity {

    private View backgroundView;
    private int shareType = 0;
    private String shareLink;
    private String shareImageUrl;
    private String shareTitle;
    private String shareDesc;
    /**
     * Looked up from the key in the intent and set to null after its single call, so later paths
     * such as onBackPressed report nothing more.
     */
    private LuaCallback callback;
    /**
     * Set once a share has been handed to a task; onResume then closes the screen when the user
     * comes back from the target app.
     */
    private boolean shareDone = false;

    public static void start(Context context, LuaObject luaCallback, Object receiver, String title, String desc, String link, String imageUrl) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("param_title", title);
        intent.putExtra("param_desc", desc);
        intent.putExtra("param_link", link);
        // Type 1 is the only value shareTo acts on; with any other type every platform button does
        // nothing.
        intent.putExtra("param_type", 1);
        intent.putExtra("param_image", imageUrl);
        LuaCallback callback = new LuaCallback(receiver, luaCallback);
        // The hub keeps the callback and returns a key string, so only that key travels in the
        // intent and onCreate turns it back into the object.
        intent.putExtra("param_callback", SdkHub.getInstance().register(callback));
        // Lets the screen be started from any context, including one that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        SdkHub.getInstance().share().setSharing(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation, as onCreate does for the entry animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            // Reports 0, meaning nothing was shared, unless a successful share already cleared the
            // callback.
            callback.invoke(new Object[]{0});
            callback = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bugo_activity_share_land);

        callback = (LuaCallback) SdkHub.getInstance().lookup(getIntent().getStringExtra("param_callback"));
        shareType = getIntent().getIntExtra("param_type", 0);
        shareTitle = getIntent().getStringExtra("param_title");
        shareDesc = getIntent().getStringExtra("param_desc");
        shareLink = getIntent().getStringExtra("param_link");
        shareImageUrl = getIntent().getStringExtra("param_image");
        backgroundView = findViewById(R.id.ddl_backgroud);
        // An empty listener makes the panel consume its own taps, so they do not fall through to
        // the background, which closes the screen.
        findViewById(R.id.ddl_share_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.ddl_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WeChat presence is checked on every tap, while QQ and Weibo below are checked
                // only once when the screen is created.
                if (SdkInitializer.getInstance().getWxApi().isWXAppInstalled()) {
                    shareTo(1);
                } else {
                    BugoToast.make(ShareActivity.this, "请先安装微信应用",
                            Toast.LENGTH_LONG).show(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        findViewById(R.id.ddl_share_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SdkInitializer.getInstance().getWxApi().isWXAppInstalled()) {
                    shareTo(2);
                } else {
                    BugoToast.make(ShareActivity.this, "请先安装微信应用",
                            Toast.LENGTH_LONG).show(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        View shareBtn = findViewById(R.id.ddl_share_qq);
        // Read once here, so installing QQ while the panel is open has no effect until the screen
        // is created again.
        final boolean qqInstalled = SdkHub.getInstance().share().task(3).isInstalled();
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qqInstalled) {
                    shareTo(3);
                } else {
                    BugoToast.make(ShareActivity.this, "请先安装QQ应用", Toast.LENGTH_LONG).show(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        shareBtn = findViewById(R.id.ddl_share_weibo);
        final boolean weiboInstalled = SdkHub.getInstance().share().task(4).isInstalled();
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weiboInstalled) {
                    shareTo(4);
                } else {
                    BugoToast.make(ShareActivity.this, "请先安装微博应用", Toast.LENGTH_LONG).show(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        // Tapping outside the panel acts like Back: the callback gets 0 if still set and the
        // screen closes.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the user picks QQ, the QQ app opens, and on return shareDone is true, so the
        // screen closes; if onSuccess already ran, the callback is null and no second result is
        // sent.
        if (shareDone) {
            onBackPressed();
        }
    }

    private void shareTo(final int platform) {

        // With any type other than 1 there is no task, so the tap has no effect.
        ShareTask shareTask = shareType == 1 ? SdkHub.getInstance().share().task(platform) : null;
        if (shareTask != null) {
            shareTask.setListener(new ShareListener() {
                @Override
                public void onSuccess(Object[] args) {
                    if (callback != null) {
                        // Passes the platform number, for example 3 for QQ, as the only result.
                        callback.invoke(new Object[]{platform});
                        callback = null;
                    }
                    shareDone = true;
                }

                @Override
                public void onFailure(Object[] args) {
                    shareDone = true;
                }
            });
            shareTask.share(this, shareTitle, shareDesc, shareLink, shareImageUrl);
            // Set right after handing off, not only in the listener, so returning to this screen
            // closes it even if neither listener method has run yet.
            shareDone = true;
        }
    }
}
