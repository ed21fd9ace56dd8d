/*
 * Shows a short text in a semi-transparent box at the top end of the given activity's content
 * frame. show attaches the view on the first call and after a dismiss, and otherwise only changes
 * its text; dismiss detaches it from whichever parent holds it.
 */
package com.netease.bugo.sdk.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small countdown text over the top corner of an activity's content.
 */
public class CountDownView extends TextView {

    private Activity activity;

    public CountDownView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Black at alpha 0x99 keeps the game visible behind the text; the padding values are raw
        // pixels.
        setBackgroundColor(0x99000000);
        setTextColor(Color.WHITE);
        setPadding(16, 8, 16, 8);
    }

    /**
     * Adds the view the first time, then only updates its text.
     */
    public void show(String text) {
        setText(text);
        // No parent means the view was never shown or was dismissed, so it goes back into the
        // content frame; otherwise it stays in place.
        if (getParent() == null) {
            // Always the activity given to the constructor, even if that activity has been
            // replaced since.
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public void dismiss() {
        // Does nothing when the view is not attached, so repeated dismiss calls are harmless.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
