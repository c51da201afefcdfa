/*
 * Shows a full-screen, non-cancelable promotional dialog for the app whose package name is in the
 * keyp_pcg_name string resource. showDialog builds and shows an FSDialog, then wires the controls
 * inside its content view. The "don't show again" checkbox reads and writes the
 * "_cp_dont_show_again" preference. The store button opens the app's store page, logs an OK event
 * to Answers and closes the dialog. Closing through the discard button logs a DISMISS event
 * instead.
 */
package com.alroto.android.revine.cross_promotion;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.alroto.android.revine.R;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.theophrast.fsdialog.callbacks.FSDialogButtonClickListener;
import com.theophrast.fsdialog.ui.FSDialog;

public class CPKeyp implements CrossPromotable {

    public static final String LOGTAG = "CPRevine";
    private Context context;

    public CPKeyp(Context context) {
        this.context = context;
    }

    @Override
    public void showDialog() {
        // The no-argument form always keeps the "don't show again" checkbox visible.
        showDialog(false);
    }

    @Override
    public void showDialog(boolean hideDontShowAgainCheckbox) {
        //prepare dialog ui view
        FSDialog fsDialog = new FSDialog.FsDialogBuilder(context)
                .setTitle(context.getString(R.string.cross_promo_dlg_title))
                .setLayoutResource(R.layout.cross_promo_keyp_dialog)
                .setCancelable(false)
                .setTitleBackgroundColorRes(R.color.colorCrossPromoKeypPrimary)
                .setNoConfirmButton()
                .setContentScrollable(false)
                .build();

        // The checkbox and button setup below finds its views in the dialog's content view, and
        // both calls come after show().
        fsDialog.show();  //show the dialog

        //handle checkbox
        handleCheckbox(fsDialog.getContentView(), hideDontShowAgainCheckbox);

        //handle Google play click
        handlePlayClick(fsDialog);

        //log dialog dismiss event
        fsDialog.setDiscardListener(new FSDialogButtonClickListener() {
            @Override
            public void OnButtonClick() {
                // Uses the same content type as the store button's event but the id DISMISS
                // instead of OK, so the two outcomes are counted apart.
                Answers.getInstance().logContentView(
                        new ContentViewEvent()
                                .putContentId("cross_promo:DISMISS")
                                .putContentType("cross_promo")
                                .putContentName("cross_promo:DISMISS")
                );
            }
        });
    }

    /**
     * open the promoted app's page on Play Store
     */
    private void handlePlayClick(FSDialog dialog) {
        View play = dialog.getContentView().findViewById(R.id.btn_play_store);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.d(LOGTAG, "showing store page !");

                //try opening google play app or open google play in web browser
                String packageName = context.getString(R.string.keyp_pcg_name);
                try {
                    // The market URI opens the Play Store app. If no activity handles it,
                    // ActivityNotFoundException is caught and the same package is opened as an
                    // https page, for example in a browser.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

                //log to Answers
                Answers.getInstance().logContentView(
                        new ContentViewEvent()
                                .putContentId("cross_promo:OK")
                                .putContentType("cross_promo")
                                .putContentName("cross_promo:OK")
                );
                // Runs after both the store launch and the Answers log, so the OK event is
                // recorded even when the browser fallback was used.
                dialog.dismiss();  //close dialog
            }
        });
    }

    private void handleCheckbox(View rootView, final boolean hidden) {
        CheckBox cb = rootView.findViewById(R.id.cb_dont_show_again);
        // This is the key CPManager.isPermanentlyDisabled reads. Seeding the box from it shows the
        // user's earlier choice when the dialog is opened again.
        boolean checked = SharedPreferencesHelper.getInstance().getBoolean("_cp_dont_show_again", false);
        cb.setChecked(checked);

        // Hiding only changes visibility. The stored value is still applied and the listener is
        // still attached.
        if (hidden) {   //don't show checkbox
            cb.setVisibility(View.GONE);
        }

        // Each toggle is written at once, so the choice is saved even if the dialog is closed
        // without pressing the store button.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MyLog.d(LOGTAG, "setting CB disabled to: " + isChecked);
                SharedPreferencesHelper.getInstance().setBoolean("_cp_dont_show_again", isChecked);
            }
        });
    }
}
