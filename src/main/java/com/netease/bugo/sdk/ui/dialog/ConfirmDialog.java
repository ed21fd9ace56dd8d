/*
 * Shows a confirm dialog with an optional title, HTML content, cancel and close buttons, and
 * routes every user action to a DialogCallback. The factories store the texts and a hub key for
 * the callback in the fragment arguments; onCreate reads them back, looks the callback up and
 * registers the dialog with the hub's panel under its view id, and onDestroyView removes it again.
 * onCreateDialog builds the views: buttons report 0 for confirm, 1 for cancel and 2 for close, and
 * tapped links in the content report their URL through onTextResult.
 */
package com.netease.bugo.sdk.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.bugo.sdk.R;
import com.netease.bugo.sdk.SdkHub;
import com.netease.bugo.sdk.ui.UiPanel;

import org.keplerproject.luajava.LuaObject;

public class ConfirmDialog extends DialogFragment implements UiPanel {

    public interface DialogCallback {

        void onButtonClick(int id);
        void onTextResult(String text);
    }

    /**
     * Adapts both kinds of callback to Lua: each call wraps its value in a one-element array and
     * hands it with the receiver to the hub, and a null Lua function means that kind of event is
     * dropped.
     */
    public static class LuaDialogCallback implements DialogCallback {

        private LuaObject intCallback;
        private LuaObject stringCallback;
        private Object receiver;

        public LuaDialogCallback(Object receiver, LuaObject intCallback, LuaObject stringCallback) {
            this.stringCallback = stringCallback;
            this.receiver = receiver;
            this.intCallback = intCallback;
        }

        @Override
        public void onButtonClick(int id) {

            Object[] args = new Object[1];
            args[0] = id;
            if (intCallback != null) {
                SdkHub.getInstance().callLua(intCallback, receiver, args);
            }
        }

        @Override
        public void onTextResult(String text) {
            Object[] args = new Object[1];
            args[0] = text;
            if (stringCallback != null) {
                SdkHub.getInstance().callLua(stringCallback, receiver, args);
            }
        }
    }

    private String title;
    private String content;
    private boolean showCancel;
    private String cancelText;
    private String confirmText;
    private boolean showClose;
    private boolean autoDismiss = true;

    private DialogCallback callback;
    private String vid;

    /**
     * Both factories make the fragment non-cancelable; this one keeps the caller's autodismiss
     * choice, while newLuaInstance always sets it to true.
     */
    public static ConfirmDialog newInstance(DialogCallback callback, String vid, String title, String content, boolean showClose, String confirmText, String cancelText, boolean autodismiss) {
        ConfirmDialog frag = new ConfirmDialog();
        frag.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        // showCancel will be decided by cancelText
        bundle.putBoolean("showCancel", !TextUtils.isEmpty(cancelText));
        // Example: a cancelText of "" or null stores showCancel false, so the left button is
        // hidden.
        bundle.putString("cancelText", cancelText);
        bundle.putString("confirmText", confirmText);
        bundle.putBoolean("showClose", showClose);
        // Only the hub key string goes into the arguments; onCreate turns it back into the
        // callback.
        bundle.putString("luaCallback", SdkHub.getInstance().register(callback));
        bundle.putString("vid", vid);
        bundle.putBoolean("autodismiss", autodismiss);
        frag.setArguments(bundle);
        return frag;
    }

    public static ConfirmDialog newLuaInstance(LuaObject intCallback, Object receiver, String vid, String title, String content, boolean showClose, String confirmText, String cancelText, LuaObject stringCallback) {
        ConfirmDialog frag = new ConfirmDialog();
        frag.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        // showCancel will be decided by cancelText
        bundle.putBoolean("showCancel", !TextUtils.isEmpty(cancelText));
        bundle.putString("cancelText", cancelText);
        bundle.putString("confirmText", confirmText);
        bundle.putBoolean("showClose", showClose);
        LuaDialogCallback luaDialogCallback = new LuaDialogCallback(receiver, intCallback, stringCallback);
        bundle.putString("luaCallback", SdkHub.getInstance().register(luaDialogCallback));
        bundle.putString("vid", vid);
        bundle.putBoolean("autodismiss", true);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void onResult(String text) {
    }

    @Override
    public void onEvent(String event, String data) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void close() {
        // Lets the hub's panel close this dialog through the UiPanel interface.
        dismiss();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their initial values, so autoDismiss stays true and
        // callback stays null.
        if (bundle != null) {
            title = bundle.getString("title", null);
            content = bundle.getString("content", null);
            showCancel = bundle.getBoolean("showCancel", false);
            // Bundle.getString returns the default for a missing or null value, so a null
            // confirmText shows 确定, while an empty string is kept as it is.
            cancelText = bundle.getString("cancelText", "取消");
            confirmText = bundle.getString("confirmText", "确定");
            showClose = bundle.getBoolean("showClose", false);
            callback = (DialogCallback) SdkHub.getInstance().lookup(bundle.getString("luaCallback"));
            vid = bundle.getString("vid", null);
            // No default is given, so a missing key reads as false; both factories always store
            // it.
            autoDismiss = bundle.getBoolean("autodismiss");
        }
        if(SdkHub.getInstance().getPanel()!=null) {
            SdkHub.getInstance().getPanel().addView(vid, this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.bugo_dialog_transparent);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The no-title layout is used when title is null or empty; both layouts must hold every id
        // looked up below, since each view is used without a null check.
        View dialogLayout = inflater.inflate(!TextUtils.isEmpty(title)? R.layout.bugo_dialog : R.layout.bugo_dialog_no_title,  null);
        builder.setView(dialogLayout);
        TextView tvTitle = dialogLayout.findViewById(R.id.dialog_title);
        TextView tvContent = dialogLayout.findViewById(R.id.dialog_content);
        TextView btnLeft = dialogLayout.findViewById(R.id.dialog_left_btn);
        TextView btnRight = dialogLayout.findViewById(R.id.dialog_right_btn);
        View btnClose = dialogLayout.findViewById(R.id.dialog_close_btn);
        if (showCancel) {
            btnLeft.setText(cancelText);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With autoDismiss false the dialog stays open and only the callback is told,
                    // leaving the caller to close it, for example through close().
                    if(autoDismiss) {
                        dismiss();
                    }
                    if (callback != null) {
                        callback.onButtonClick(1);
                    }
                }
            });
        } else {
            btnLeft.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(content)) {
            // Example: content with one anchor tag around the word "terms" yields a single URLSpan
            // covering those five characters, which is replaced below.
            Spanned spanned = Html.fromHtml(content);
            URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
            if(urlSpans.length!=0){
                SpannableStringBuilder styledText = new SpannableStringBuilder(spanned);
                // clearSpans drops every span from the parsed HTML, including bold or colour
                // styling, so only the LinkSpans added next remain, each placed at the start and
                // end of the URLSpan it replaces.
                styledText.clearSpans();
                for(URLSpan span: urlSpans){
                    styledText.setSpan(new LinkSpan(span.getURL(), getActivity().getResources().getColor(R.color.BugoColorTextMain)),
                            spanned.getSpanStart(span), spanned.getSpanEnd(span),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(styledText, TextView.BufferType.SPANNABLE);
            } else {
                tvContent.setText(spanned, TextView.BufferType.SPANNABLE);
            }
            tvContent.setAutoLinkMask(Linkify.WEB_URLS);
            // Without a movement method the TextView would not pass taps to the clickable spans.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvContent.setVisibility(View.GONE);
        }
        btnRight.setText(confirmText);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(autoDismiss) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onButtonClick(0);
                }
            }
        });
        if (showClose) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button always dismisses, whatever autoDismiss says.
                    dismiss();
                    if (callback != null) {
                        callback.onButtonClick(2);
                    }
                }
            });
        } else {
            btnClose.setVisibility(View.GONE);
            // The builder is made non-cancelable only when no close button is shown.
            builder.setCancelable(false);
        }

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Paired with addView in onCreate, using the same vid.
        if(SdkHub.getInstance().getPanel()!=null) {
            SdkHub.getInstance().getPanel().removeView(vid, this);
        }
        super.onDestroyView();
    }

    /**
     * An inner class so that a click can reach the dialog's callback; tapping reports the link's
     * URL through onTextResult rather than opening it.
     */
    public class LinkSpan extends ClickableSpan {
        private String url;
        private int color;

        public LinkSpan(String url, int color){
            this.url = url;
            this.color = color;
        }
        @Override
        public void onClick(@NonNull View view) {
            if(callback!=null){
                callback.onTextResult(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Draws links in the given colour without the usual underline.
            paint.setColor(color);
            paint.setUnderlineText(false);
        }
    }
}
