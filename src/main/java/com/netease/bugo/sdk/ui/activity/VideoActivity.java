/*
 * Plays a video from the app's assets and reports how playback ended to a Lua callback. start
 * picks the landscape or portrait subclass from the SDK's screen direction and passes the asset
 * name, view id, close-button type and a hub key for the callback; onCreate reads them, starts
 * playback and registers the screen with the hub's panel under that id, which onDestroy undoes.
 * The callback fires at most once: {true, "success"} on completion, or false with "close",
 * "onBackPressed" or a media player error text.
 */
package com.netease.bugo.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.netease.bugo.sdk.R;
import com.netease.bugo.sdk.SdkHub;
import com.netease.bugo.sdk.SdkHub.LuaCallback;
import com.netease.bugo.sdk.core.BugoSDK;
import com.netease.bugo.sdk.ui.UiPanel;
import com.netease.bugo.sdk.ui.view.VideoView;

import org.keplerproject.luajava.LuaObject;

public class VideoActivity extends BaseActivity implements UiPanel {

    private VideoView videoView;

    protected View closeView;

    /**
     * Cleared after its single call, so a later onBackPressed after completion, error or close
     * sends nothing more.
     */
    private LuaCallback callback;

    private String vid;

    public static void start(Context context, LuaObject luaCallback, Object receiver, String vid, String video, int type) {
        Intent intent;
        // Direction 0 opens VideoLandActivity; any other value opens VideoPortActivity.
        if (BugoSDK.getInstance().getScreenDirection() == 0) {
            intent = new Intent(context, VideoLandActivity.class);
        } else {
            intent = new Intent(context, VideoPortActivity.class);
        }
        // A context that is not an activity has no task to join, so the new-task flag is added
        // only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("vid", vid);
        intent.putExtra("video", video);
        intent.putExtra("type", type);
        LuaCallback callback = new LuaCallback(receiver, luaCallback);
        intent.putExtra("callback", SdkHub.getInstance().register(callback));
        context.startActivity(intent);
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void onResult(String text) {

    }

    @Override
    public void onEvent(String event, String data) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void close() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.invoke(new Object[]{false, "onBackPressed"});
            callback = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callback = (LuaCallback) SdkHub.getInstance().lookup(getIntent().getStringExtra("callback"));
        setContentView(R.layout.bugo_activity_video);
        int type = getIntent().getIntExtra("type", 0);
        // Type 1 shows the image close button and any other type the text one; if the layout lacks
        // that view, no close button is shown.
        closeView = findViewById(type == 1 ? R.id.bugo_closeImage : R.id.bugo_closeText);
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.invoke(new Object[]{false, "close"});
                        callback = null;
                    }
                    // The callback is already null here, so onBackPressed only finishes the screen
                    // without a second report.
                    onBackPressed();
                }
            });
        }

        videoView = findViewById(R.id.videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (callback != null) {
                    callback.invoke(new Object[]{true, "success"});
                    callback = null;
                }
                onBackPressed();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (callback != null) {
                    // Example: what 1 and extra 2 give the text "mediaplayer error:1,2".
                    callback.invoke(new Object[]{false, "mediaplayer error:" + what + "," + extra});
                    callback = null;
                }
                onBackPressed();
                return false;
            }
        });
        String video = getIntent().getStringExtra("video");
        video = "assets://" + video;
        videoView.setVideoPath(video);
        videoView.start();
        vid = getIntent().getStringExtra("vid");
        if (SdkHub.getInstance().getPanel() != null) {
            SdkHub.getInstance().getPanel().addView(vid, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player, then removes the panel entry that onCreate added under the same vid.
        videoView.release();
        if (SdkHub.getInstance().getPanel() != null) {
            SdkHub.getInstance().getPanel().removeView(vid, this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Playback follows the activity, pausing while the screen is in the background and
        // resuming when it returns.
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }
}
