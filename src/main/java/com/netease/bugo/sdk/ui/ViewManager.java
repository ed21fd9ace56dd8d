/*
 * Synchronized map from vid to the panel last registered under it.
 */
package com.netease.bugo.sdk.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shown panels by vid. While it holds one, BugoSDK does not report the game as the only
 * thing shown.
 */
public class ViewManager {

    private final Map<String, UiPanel> views = new HashMap<>();

    public synchronized void addView(String vid, UiPanel panel) {
        // A second addView with the same vid replaces the earlier panel.
        views.put(vid, panel);
    }

    /**
     * Removes the vid only while it still maps to this panel, so a newer panel of the same vid stays.
     */
    public synchronized void removeView(String vid, UiPanel panel) {
        // The == check compares identity, not equals, so only the exact registered object can
        // remove its entry.
        if (views.get(vid) == panel) {
            views.remove(vid);
        }
    }

    public synchronized boolean hasView() {
        return !views.isEmpty();
    }
}
