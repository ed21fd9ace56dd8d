/*
 * Wraps a game's BugoCallback as a binder callback, so the game can pass it in ICoreService calls.
 */
package com.netease.bugo.sdk.core;

import com.netease.bugo.sdk.ClientCallback;
import com.netease.bugo.sdk.open.BugoCallback;

/**
 * Carries a game's BugoCallback across the binder as a ClientCallback.
 */
public class CallbackAdapter extends ClientCallback.ClientCallbackStub {

    private BugoCallback callback;

    public CallbackAdapter(BugoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(String message) {
        // When the call comes from another process this runs on a binder thread, not the main
        // thread. A null callback drops the message.
        if (callback != null) {
            callback.onGetMessage(message);
        }
    }
}
