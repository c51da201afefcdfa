package com.alroto.android.revine.cross_promotion;

/**
 * The no-argument form should behave like showDialog(false), as in CPKeyp.
 */
public interface CrossPromotable {

    /**
     * show the cross promotion dialog
     */
    void showDialog();

    /**
     * show the cross promotion dialog, optionally hiding the 'do not show again' checkbox
     */
    void showDialog(boolean hideDontShowAgainCheckbox);
}
