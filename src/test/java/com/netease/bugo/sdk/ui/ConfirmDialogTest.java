/*
 * Checks ConfirmDialog's layouts and how its buttons, close control and content links report back:
 * the Lua form sends each choice to a Lua function with the receiver name, and the Java form sends
 * button ids to a DialogCallback. Dialogs are shown as fragments on a separate activity and read
 * back once the main looper has run.
 */
package com.netease.bugo.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.bugo.sdk.GameHost;
import com.netease.bugo.sdk.R;
import com.netease.bugo.sdk.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * Connects a game so the SDK is started before any dialog is made.
     */
    private final GameHost host = new GameHost();
    /**
     * A plain activity whose fragment manager hosts the dialogs.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Both Lua recorders passed to a dialog write here, so the link report and the button reports
     * land in one list in order.
     */
    private final List<String> calls = new ArrayList<>();

    private Dialog show(ConfirmDialog dialog) {
        // The fragment transaction is committed later, so idle before asking for the dialog.
        dialog.show(screen.getFragmentManager(), "confirm");
        GameHost.idle();
        return dialog.getDialog();
    }

    private Dialog showLua(String title) {
        // The content is HTML with one link to the terms page; the true argument and the button
        // labels OK and Cancel stay the same for every dialog.
        return show(ConfirmDialog.newLuaInstance(GameHost.luaRecorder(calls), "receiver", "v1", title,
                "Read <a href=\"https://localhost/terms\">the terms</a>", true, "OK", "Cancel", GameHost.luaRecorder(calls)));
    }

    @Test
    public void layoutsButtonsAndLinksReportToLua() {
        Dialog dialog = showLua("Title");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_title).getVisibility());
        TextView content = dialog.findViewById(R.id.dialog_content);
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        // The right button reports 0 and closes the dialog.
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(dialog.isShowing());
        Dialog noTitle = showLua(null);
        // A null title hides the title view.
        assertEquals(View.GONE, noTitle.findViewById(R.id.dialog_title).getVisibility());
        // The left button reports 1.
        noTitle.findViewById(R.id.dialog_left_btn).performClick();
        // The close control reports 2.
        showLua("").findViewById(R.id.dialog_close_btn).performClick();
        assertEquals(Arrays.asList("receiver,https://localhost/terms", "receiver,0", "receiver,1", "receiver,2"), calls);
    }

    @Test
    public void withoutAutoDismissConfirmKeepsItOpen() {
        final List<Integer> ids = new ArrayList<>();
        // The Java form reports the button's id to onButtonClick.
        Dialog dialog = show(ConfirmDialog.newInstance(new ConfirmDialog.DialogCallback() {
            @Override
            public void onButtonClick(int id) {
                ids.add(id);
            }

            @Override
            public void onTextResult(String text) {
            }
        }, "v2", "Title", "Content", false, "OK", null, false));
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        // Without auto dismiss, the right button still reports 0 but the dialog stays open.
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_left_btn).getVisibility());
        assertEquals(Arrays.asList(0), ids);
    }
}
