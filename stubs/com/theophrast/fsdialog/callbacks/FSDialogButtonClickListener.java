// Stand-in for the FSDialog library (a tap on the dialog's confirm or discard button), written from
// this app's calls; not the real library.
package com.theophrast.fsdialog.callbacks;

public interface FSDialogButtonClickListener {
    void OnButtonClick();
}
