/*
 * Checks that a popup requested through the service shows over the game, reports a tap and then
 * its dismissal to the client callback as the messages "click" and "dismiss", and that a request
 * still queued when the game screen closes shows nothing. The request is posted to the main
 * looper, so the dialog appears only after an idle.
 */
package com.netease.bugo.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.netease.bugo.sdk.ClientCallback;
import com.netease.bugo.sdk.GameHost;
import com.netease.bugo.sdk.ui.widget.PopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    @Test
    public void popupReportsClickAndDismiss() throws Exception {
        GameHost host = new GameHost();
        final List<String> messages = new ArrayList<>();
        // This callback stub receives the popup's reports as plain messages.
        host.service.callback.showPopup(new ClientCallback.ClientCallbackStub() {
            @Override
            public void onMessage(String message) {
                messages.add(message);
            }
        }, "text", "https://localhost/check", "key", 1);
        GameHost.idle();
        // The most recent dialog Robolectric saw is the popup the request created.
        PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        long now = SystemClock.uptimeMillis();
        ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The game screen is recreated, as on rotation: its popup goes with it.
        host.game.recreate();
        GameHost.idle();
        // The tap came first and the dismissal caused by recreation second, giving exactly these
        // two messages.
        assertEquals(Arrays.asList("click", "dismiss"), messages);

        // The game screen closes before the posted popup runs: nothing shows.
        host.service.callback.showPopup(null, "text", "https://localhost/check", "key", 1);
        host.game.pause().stop().destroy();
        GameHost.idle();
        // Still the first popup, so the queued request made no dialog after the activity was
        // destroyed.
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }
}
