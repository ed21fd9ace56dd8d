/*
 * Thin wrapper around one Android Toast whose gravity is set just before showing.
 */
package com.netease.bugo.sdk.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain Toast: make takes the duration (as Toast.makeText does), show the gravity.
 */
public class BugoToast {

    private Toast toast;

    private BugoToast(Toast toast) {
        this.toast = toast;
    }

    public static BugoToast make(Context context, CharSequence text, int duration) {
        return new BugoToast(Toast.makeText(context, text, duration));
    }

    public void show(int gravity) {
        // Zero offsets place the toast exactly at the gravity, so Gravity.CENTER centres it on
        // screen.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
