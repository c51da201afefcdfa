/*
 * Builds and shows a title-less dialog from the purchase layout, whose button notifies an optional
 * listener and then closes the dialog. The created dialog is kept in a field so the click handler,
 * which runs later, can dismiss it.
 */
package com.alroto.android.revine.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.alroto.android.revine.R;

public class PurchaseDetailDialog {

    /**
     * Set by show before the button can be clicked; each call to show replaces it with the newest
     * dialog.
     */
    AlertDialog dialog;

    public void show(Activity activity, PruchaseDialogListener pruchaseDialogListener) {
        AlertDialog.Builder builder;
        LayoutInflater inflater;
        View dialogLayout;

        builder = new AlertDialog.Builder(activity);
        inflater = activity.getLayoutInflater();
        dialogLayout = inflater.inflate(R.layout.dialog_purchase, null);

        Button bt = (Button) dialogLayout.findViewById(R.id.bt_purchase_pro);
        // Notifies first, then dismisses; with a null listener the button only closes the dialog.
        bt.setOnClickListener(view -> {
            if (pruchaseDialogListener != null) {
                pruchaseDialogListener.onPurchaseStarted();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        builder.setView(dialogLayout);
        dialog = builder.create();
        // Must come before show, since window features can't be requested once the dialog's
        // content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

    }

    /**
     * Callback for the purchase button; show accepts null for it.
     */
    public interface PruchaseDialogListener {
        void onPurchaseStarted();
    }
}
