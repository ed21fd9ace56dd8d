/*
 * Contract the game implements to receive the SDK's typed events.
 */
package com.netease.bugo.sdk.open;

/**
 * Receives the SDK's events in the game.
 */
public interface BugoEventHandler {

    void onEvent(int type, String definition);
}
