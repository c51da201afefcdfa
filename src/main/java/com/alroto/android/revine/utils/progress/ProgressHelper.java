/*
 * Keeps at most one indeterminate progress dialog on screen through a single eagerly created
 * instance. Starting a dialog first closes any previous one, and closing with nothing shown does
 * nothing, so the calls may repeat in any order. Failures to show or dismiss are logged or
 * swallowed instead of propagating.
 */
package com.alroto.android.revine.utils.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alroto.android.revine.R;
import com.alroto.android.revine.utils.logging.MyLog;

public class ProgressHelper  {

    public static final String LOGTAG = "ProgressHelper";

    private static final ProgressHelper ourInstance = new ProgressHelper();

    private ProgressDialog dialog = null;

    public static ProgressHelper getInstance() {
        return ourInstance;
    }

    private ProgressHelper() {
    }

    public void startIndeterminate(Activity act, String msg) {
        // Dismissing first keeps the single dialog field from dropping a dialog that is still on
        // screen.
        close();
        dialog = new ProgressDialog(act, R.style.AppTheme_Dark_Dialog);
        dialog.setIndeterminate(true);
        dialog.setMessage(msg);
        try {
            dialog.show();
        }catch (Exception ex) {
            MyLog.e(LOGTAG, "dialog can't be shown.", ex);
        }
    }

    public void close() {
        if(dialog==null) {
            return;
        }

        try {
            dialog.dismiss();
        }catch (Exception ignored) {}
        // Cleared even if dismiss threw, so the next close returns at once.
        dialog = null;
    }
}
