// Stand-in for the ColorDialog library (a prompt with a coloured header, title, text and one
// positive button), written from this app's calls; not the real library.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {

    public static final int DIALOG_TYPE_SUCCESS = 2;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    private final LinearLayout root;
    private final TextView header;
    private final TextView title;
    private final TextView content;
    private final Button positive;
    private boolean animationEnabled;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.WHITE);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        header.setPadding(pad, pad, pad, pad);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.BLACK);
        title.setPadding(pad, pad, pad, 0);
        root.addView(title);

        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad / 2, pad, pad);
        root.addView(content);

        positive = new Button(context);
        root.addView(positive);
        setDialogType(DIALOG_TYPE_SUCCESS);
        setContentView(root);
    }

    /** Success (the only type) gives the header a green background and a tick. */
    public PromptDialog setDialogType(int type) {
        // The type argument is ignored, so the header always shows the green tick; in the
        // ColorDialog library each dialog type sets its own header colour and icon.
        header.setBackgroundColor(Color.rgb(0x4C, 0xAF, 0x50));
        header.setText("\u2713");
        return this;
    }

    /** When on, the dialog zooms and fades in on show(). */
    public PromptDialog setAnimationEnable(boolean enable) {
        this.animationEnabled = enable;
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        title.setText(text);
        return this;
    }

    public PromptDialog setContentText(CharSequence text) {
        content.setText(text);
        return this;
    }

    public PromptDialog setPositiveListener(int textRes, OnPositiveListener listener) {
        positive.setText(textRes);
        positive.setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animationEnabled) {
            AnimationSet in = new AnimationSet(true);
            in.addAnimation(new ScaleAnimation(0.7f, 1f, 0.7f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
            in.addAnimation(new AlphaAnimation(0f, 1f));
            in.setDuration(200);
            root.startAnimation(in);
        }
    }
}
