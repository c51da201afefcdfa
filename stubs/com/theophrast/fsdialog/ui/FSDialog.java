// Stand-in for the FSDialog library (a full-screen dialog: a title bar with discard and confirm
// buttons over a simple message or an app layout), written from this app's calls; not the real library.
package com.theophrast.fsdialog.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.theophrast.fsdialog.callbacks.FSDialogButtonClickListener;

/**
 * Builds the whole view tree in the constructor from the builder: an optional title bar with
 * close, title and confirm, above a scrolling or plain holder with the inflated layout or a
 * message view. Confirm calls its listener, then dismisses. The close button and a back-press
 * cancel both call the discard listener. Since dismiss() does not fire the cancel listener, the
 * close button reports a discard only once. Listeners are read at tap time, so they may be set
 * after build().
 */
public class FSDialog extends Dialog {

    private View contentView;
    private FSDialogButtonClickListener confirmListener;
    private FSDialogButtonClickListener discardListener;

    private FSDialog(FsDialogBuilder b) {
        super(b.context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        Context ctx = b.context;
        setCancelable(b.cancelable);
        // Leaving by back press counts as discarding, like the close button.
        setOnCancelListener(d -> onDiscard());

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.backgroundColor);

        if (b.titleBar) {
            int pad = dp(ctx, 8);
            LinearLayout bar = new LinearLayout(ctx);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setPadding(pad, pad, pad, pad);
            bar.setBackgroundColor(b.titleBackgroundColor);

            ImageButton close = new ImageButton(ctx);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setBackgroundColor(Color.TRANSPARENT);
            close.setOnClickListener(v -> {
                onDiscard();
                dismiss();
            });
            bar.addView(close);

            TextView title = new TextView(ctx);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTextColor(b.titleColor);
            title.setPadding(pad, 0, pad, 0);
            if (b.title != null) {
                title.setText(b.title);
            }
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            if (b.confirmButton) {
                TextView confirm = new TextView(ctx);
                confirm.setText(b.confirmString != null ? b.confirmString : ctx.getString(android.R.string.ok));
                confirm.setAllCaps(true);
                confirm.setTextColor(b.titleColor);
                confirm.setPadding(pad, pad, pad, pad);
                confirm.setOnClickListener(v -> {
                    if (confirmListener != null) {
                        confirmListener.OnButtonClick();
                    }
                    dismiss();
                });
                bar.addView(confirm);
            }
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ViewGroup holder = b.scrollable ? new ScrollView(ctx) : new FrameLayout(ctx);
        if (b.layoutRes != 0) {
            contentView = LayoutInflater.from(ctx).inflate(b.layoutRes, holder, false);
        } else {
            TextView message = new TextView(ctx);
            int pad = dp(ctx, 16);
            message.setPadding(pad, pad, pad, pad);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            message.setText(b.simpleMessage);
            contentView = message;
        }
        holder.addView(contentView);
        root.addView(holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static int dp(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    private void onDiscard() {
        if (discardListener != null) {
            discardListener.OnButtonClick();
        }
    }

    /** The app's content layout (or the message view); built with the dialog, before show(). */
    public View getContentView() {
        return contentView;
    }

    public void setConfirmListener(FSDialogButtonClickListener listener) {
        this.confirmListener = listener;
    }

    public void setDiscardListener(FSDialogButtonClickListener listener) {
        this.discardListener = listener;
    }

    public static class FsDialogBuilder {
        private final Context context;
        private String title;
        private String simpleMessage;
        private String confirmString;
        private int layoutRes;
        private boolean cancelable = true;
        private boolean titleBar = true;
        private boolean confirmButton = true;
        private boolean scrollable = true;
        private int titleColor = Color.WHITE;
        private int titleBackgroundColor = Color.DKGRAY;
        private int backgroundColor = Color.WHITE;

        public FsDialogBuilder(Context context) {
            this.context = context;
        }

        public FsDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public FsDialogBuilder setNoTitle() {
            this.title = null;
            return this;
        }

        public FsDialogBuilder setNoTitleBar() {
            this.titleBar = false;
            return this;
        }

        public FsDialogBuilder setTitleStringColorRes(int colorRes) {
            this.titleColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public FsDialogBuilder setTitleBackgroundColorRes(int colorRes) {
            this.titleBackgroundColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public FsDialogBuilder setBackgroundColorRes(int colorRes) {
            this.backgroundColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public FsDialogBuilder setSimpleMessage(String message) {
            this.simpleMessage = message;
            return this;
        }

        public FsDialogBuilder setLayoutResource(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public FsDialogBuilder setContentScrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public FsDialogBuilder setConfirmString(String confirmString) {
            this.confirmString = confirmString;
            return this;
        }

        public FsDialogBuilder setNoConfirmButton() {
            this.confirmButton = false;
            return this;
        }

        public FsDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public FSDialog build() {
            return new FSDialog(this);
        }
    }
}
