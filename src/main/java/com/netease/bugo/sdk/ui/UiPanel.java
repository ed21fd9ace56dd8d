/*
 * Callbacks that a panel registered with the ViewManager implements for results, events, showing,
 * hiding and closing.
 */
package com.netease.bugo.sdk.ui;

/**
 * A screen or dialog of the SDK that registers with the ViewManager under its vid.
 */
public interface UiPanel {

    int getMode();

    void onResult(String text);

    void onEvent(String event, String data);

    void onShow();

    void close();

    void onHide();
}
