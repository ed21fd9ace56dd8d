/*
 * Builds and shows, in its constructor, a dialog that fills with a WebView loading checkUrl over
 * the given activity. Touches on the page and the dialog's dismissal both go to the one
 * PopupListener, so callers only create the dialog and then wait for the two callbacks.
 */
package com.netease.bugo.sdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Popup shown over the game's activity as soon as it is made, with the page at checkUrl. A tap
 * reports onClick; going away, for any reason, reports onDismiss.
 */
public class PopupDialog extends Dialog {

    public interface PopupListener {

        void onClick();

        void onDismiss(PopupDialog view);
    }

    /**
     * primaryKey and showText come with the request; nothing here reads them.
     */
    public PopupDialog(Activity activity, String checkUrl, String primaryKey, int showText, final PopupListener listener) {
        super(activity);
        setOwnerActivity(activity);
        WebView webView = new WebView(activity);
        // Each finger lift counts as a tap, so every ACTION_UP reports onClick once; returning
        // false lets the page still handle the touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onClick();
                }
                return false;
            }
        });
        setContentView(webView);
        // Runs on every dismissal, whether from code, the back key or the owner activity going
        // away, and passes this dialog along.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDismiss(PopupDialog.this);
            }
        });
        webView.loadUrl(checkUrl);
        // The dialog shows itself, so a caller must not show it again.
        show();
    }
}
