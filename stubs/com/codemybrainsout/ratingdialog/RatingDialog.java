// Stand-in for the rating dialog library (asks for a star rating at a set session; high ratings go to the
// app's callback, low ones to a feedback form), written from this app's calls; not the real library.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Builds the whole dialog in code at construction: a five-star bar with two buttons, and a hidden
 * feedback form that takes its place when a rating below the threshold is picked, while a rating
 * of zero is ignored. show() keeps a call count in its own preferences and displays the dialog
 * only on the session-th call. The negative button stores a flag that blocks every later show().
 */
public class RatingDialog extends Dialog {

    private static final String PREFS = "rating_dialog_stand_in";
    private static final String KEY_SESSION = "asked_times";
    private static final String KEY_NEVER = "stopped";

    private final Builder builder;
    private final SharedPreferences prefs;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        this.prefs = builder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        buildViews();
    }

    private void buildViews() {
        Context c = getContext();
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout ratingPart = new LinearLayout(c);
        ratingPart.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(c);
        title.setText(builder.title);
        RatingBar ratingBar = new RatingBar(c);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button positive = new Button(c);
        positive.setText(builder.positiveText);
        positive.setOnClickListener(v -> dismiss());
        Button negative = new Button(c);
        negative.setText(builder.negativeText);
        negative.setOnClickListener(v -> {
            prefs.edit().putBoolean(KEY_NEVER, true).apply();
            dismiss();
        });
        ratingPart.addView(title);
        ratingPart.addView(ratingBar);
        ratingPart.addView(positive);
        ratingPart.addView(negative);

        LinearLayout formPart = new LinearLayout(c);
        formPart.setOrientation(LinearLayout.VERTICAL);
        formPart.setVisibility(View.GONE);
        TextView formTitle = new TextView(c);
        formTitle.setText(builder.formTitle);
        EditText feedback = new EditText(c);
        feedback.setHint(builder.formHint);
        Button submit = new Button(c);
        submit.setText(builder.formSubmitText);
        submit.setOnClickListener(v -> {
            if (builder.formListener != null) builder.formListener.onFormSubmitted(feedback.getText().toString());
            else dismiss();
        });
        Button cancel = new Button(c);
        cancel.setText(builder.formCancelText);
        cancel.setOnClickListener(v -> dismiss());
        formPart.addView(formTitle);
        formPart.addView(feedback);
        formPart.addView(submit);
        formPart.addView(cancel);

        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating <= 0) return;
            if (rating >= builder.threshold) {
                // With no listener, this stub only dismisses, whereas the library's default opens
                // the app's store page.
                if (builder.thresholdListener != null) builder.thresholdListener.onThresholdCleared(this, rating, true);
                else dismiss();
            } else {
                ratingPart.setVisibility(View.GONE);
                formPart.setVisibility(View.VISIBLE);
            }
        });

        root.addView(ratingPart);
        root.addView(formPart);
        setContentView(root);
    }

    /** Counts each call; the dialog appears only when the count reaches the configured session, then counting restarts. */
    @Override
    public void show() {
        if (prefs.getBoolean(KEY_NEVER, false)) return;
        int count = prefs.getInt(KEY_SESSION, 0) + 1;
        if (count < builder.session) {
            prefs.edit().putInt(KEY_SESSION, count).apply();
            return;
        }
        prefs.edit().putInt(KEY_SESSION, 0).apply();
        super.show();
    }

    public static class Builder {

        public interface RatingThresholdClearedListener {
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        private float threshold = 1;
        private int session = 1;
        private String title, positiveText, negativeText, formTitle, formHint, formSubmitText, formCancelText;
        private RatingThresholdClearedListener thresholdListener;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder positiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder formTitle(String text) {
            this.formTitle = text;
            return this;
        }

        public Builder formHint(String text) {
            this.formHint = text;
            return this;
        }

        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        public Builder onThresholdCleared(RatingThresholdClearedListener listener) {
            this.thresholdListener = listener;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.formListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
