/*
 * Plays one video packed in the app's assets on this view's own surface, through a MediaPlayer
 * that start builds anew each time. The view registers itself for its surface's callbacks, so the
 * surface and the player can come up in either order: start attaches a surface that already
 * exists, and surfaceCreated attaches a player that already exists. pause and resume share the
 * paused flag, and release drops the player and clears that flag.
 */
package com.netease.bugo.sdk.ui.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a video of the app's assets, named "assets://name", through a MediaPlayer on this surface.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String ASSETS = "assets://";

    /**
     * Null until start and after release; only one player lives at a time.
     */
    private MediaPlayer player;
    /**
     * Held between surfaceCreated and surfaceDestroyed, so a player built later can still be given
     * the display.
     */
    private SurfaceHolder surface;
    private String path;
    /**
     * True only after pause stopped a playing player, so resume never restarts a player that
     * finished or was never paused.
     */
    private boolean paused;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    /**
     * Prepares the video and plays it once prepared; a video that cannot be opened reports an IO
     * error to the error listener.
     */
    public void start() {
        // Releases any earlier player first, so calling start twice leaves just one player and
        // resets the paused flag.
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        // prepareAsync returns before the video is ready, so playback begins here rather than
        // right after that call.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        try {
            // setVideoPath must have been called before start.
            AssetFileDescriptor fd = getContext().getAssets().openFd(path.substring(ASSETS.length()));
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            // With no surface yet, surfaceCreated attaches the display once it arrives.
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (errorListener != null) {
                // The listener gets the unprepared player, MEDIA_ERROR_UNKNOWN as the what value
                // and MEDIA_ERROR_IO as the extra value.
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player from the destroyed surface; the player itself keeps running until
        // release.
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
