/*
 * Checks the video screen: starting it through VideoActivity.start, registering with the SDK's
 * view manager while open, and reporting completion, closing and player errors to a Lua function
 * as the receiver, a success flag and a reason. Robolectric's ShadowMediaPlayer stands in for
 * playback, and the create listener keeps the latest player's shadow so a test can raise errors on
 * it.
 */
package com.netease.bugo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.bugo.sdk.GameHost;
import com.netease.bugo.sdk.R;
import com.netease.bugo.sdk.SdkHub;
import com.netease.bugo.sdk.ui.activity.VideoActivity;
import com.netease.bugo.sdk.ui.activity.VideoPortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private final GameHost host = new GameHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Filled by the create listener when the screen builds its player.
     */
    private ShadowMediaPlayer player;

    private ActivityController<VideoActivity> play(int type) {
        // Every source plays for 1000 ms, so completion is due within the two seconds idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        VideoActivity.start(app, GameHost.luaRecorder(calls), "receiver", "v1", "clip.mp4", type);
        // Both type 0 and type 1 start the portrait variant.
        assertEquals(VideoPortActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        // The test builds VideoActivity itself from the queued intent.
        return Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void completionReportsSuccessAndUnregisters() {
        ActivityController<VideoActivity> video = play(1);
        // The open video screen is registered with the view manager.
        assertTrue(SdkHub.getInstance().getViewManager().hasView());
        // Two seconds on the main looper cover preparation and the 1000 ms of playback, so
        // completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Completion reports true with reason "success" and finishes the screen.
        assertEquals(Arrays.asList("receiver,true,success"), calls);
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        // Destroying the screen removes its registration.
        assertFalse(SdkHub.getInstance().getViewManager().hasView());
    }

    @Test
    public void closeTextReportsClose() {
        ActivityController<VideoActivity> video = play(0);
        video.get().findViewById(R.id.bugo_closeText).performClick();
        // The close text reports false with reason "close".
        assertEquals(Arrays.asList("receiver,false,close"), calls);
    }

    @Test
    public void playerErrorReportsWhatAndExtra() {
        play(1);
        player.invokeErrorListener(1, -1004);
        // The reason carries the player's what and extra values after "mediaplayer error:", joined
        // by a comma.
        assertEquals(Arrays.asList("receiver,false,mediaplayer error:1,-1004"), calls);
    }
}
