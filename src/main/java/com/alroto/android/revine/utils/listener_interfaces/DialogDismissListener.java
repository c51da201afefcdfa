package com.alroto.android.revine.utils.listener_interfaces;

import android.content.DialogInterface;

/**
 * Callback that receives the dialog that was dismissed.
 */
public interface DialogDismissListener {
	void onDismiss(DialogInterface dialog);
}
