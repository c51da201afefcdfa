/*
 * Runs many pause and resume cycles on one main-screen controller to reach the session at which
 * the rating dialog appears, then drives the dialogs by finding their views by type and label.
 */
package com.alroto.android.revine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.theophrast.fsdialog.ui.FSDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the rating dialog at its session, then the store prompt or the mail chooser. */
public class RatingJobTest extends AppTestBase {

    @Test
    public void ratingDialogAtSessionLeadsToStoreOrFeedbackMail() {
        // One controller is reused, so session counts add up across the calls to sessions().
        ActivityController<MainActivity> main = AdsJobTest.startMain();
        // After 17 more cycles no rating dialog is showing; the next cycle, below, brings it up.
        assertNull(sessions(main, 17));
        RatingDialog rating = sessions(main, 1);
        // A 5-star rating closes the rating dialog and opens a full-screen FSDialog in its place.
        find(rating, RatingBar.class, null).setRating(5);
        Dialog store = ShadowDialog.getLatestDialog();
        assertTrue(store instanceof FSDialog && store.isShowing() && !rating.isShowing());
        find(store, TextView.class, main.get().getString(R.string.rating_dlg_sure)).performClick();
        // The confirm label opens the store page built from this app's package name.
        assertEquals("market://details?id=" + main.get().getPackageName(), shadowOf(main.get()).getNextStartedActivity().getDataString());

        // 19 more cycles bring the dialog back for a second round.
        rating = sessions(main, 19);
        // A 2-star rating keeps the dialog open with its feedback box and submit label.
        find(rating, RatingBar.class, null).setRating(2);
        find(rating, EditText.class, null).setText("it crashes");
        find(rating, TextView.class, main.get().getString(R.string.rating_dlg_submit)).performClick();
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent; the typed feedback becomes its EXTRA_TEXT.
        assertEquals("it crashes", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(rating.isShowing());
    }

    /** Each resume is a session; returns the rating dialog if it is showing after them. */
    private static RatingDialog sessions(ActivityController<MainActivity> main, int count) {
        for (int i = 0; i < count; i++) main.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is of another type or already closed.
        return dialog instanceof RatingDialog && dialog.isShowing() ? (RatingDialog) dialog : null;
    }

    private static <T extends View> T find(Dialog dialog, Class<T> type, String text) {
        // Searches the dialog window's view tree with the shared finder from AdsJobTest.
        return AdsJobTest.find(dialog.getWindow().getDecorView(), type, text);
    }
}
