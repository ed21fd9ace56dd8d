/*
 * Checks that countdown requests arriving at the service show, update and close a CountDownView
 * over the game activity, and that after the activity is recreated the next countdown appears on
 * the new one. The requests are posted to the main looper, so each step idles before looking at
 * the content frame.
 */
package com.netease.bugo.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.netease.bugo.sdk.GameHost;
import com.netease.bugo.sdk.ui.widget.CountDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's lifecycle tracking follows the first test's application only, so the popup sits in its
 * own class.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallbackTest {

    /**
     * Looks only at the last child of the content frame and returns null when it is not a
     * countdown, which is how the close is checked.
     */
    static CountDownView countDown(GameHost host) {
        ViewGroup content = host.game.get().findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof CountDownView ? (CountDownView) last : null;
    }

    @Test
    public void countDownShowsUpdatesAndCloses() throws Exception {
        GameHost host = new GameHost();
        // Both requests are posted before any runs, so only one view is added and it ends with the
        // later text, "9".
        host.service.callback.showCountDown("10");
        host.service.callback.showCountDown("9");
        GameHost.idle();
        CountDownView view = countDown(host);
        assertEquals("9", view.getText().toString());
        host.service.callback.closeCountDown();
        GameHost.idle();
        assertNull(countDown(host));

        // The game screen is recreated, as on rotation: the next countdown shows on the new one.
        host.service.callback.showCountDown("8");
        GameHost.idle();
        // Recreation happens while "8" is still shown on the old activity.
        host.game.recreate();
        host.service.callback.showCountDown("7");
        GameHost.idle();
        // Reading the new activity shows the countdown moved to it and shows "7".
        assertEquals("7", countDown(host).getText().toString());
    }
}
