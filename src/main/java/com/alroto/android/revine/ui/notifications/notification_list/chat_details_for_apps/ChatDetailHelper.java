/*
 * Shows a full-screen long-click dialog for one chat entry, offering copy, share and delete, where
 * each option acts on the ChatDetail given to the constructor and then closes the dialog. show
 * builds and displays the dialog first, then finds the option rows in its content view and
 * attaches their handlers. The copy row is hidden when the entry has no text. Share can start two
 * separate flows, one for the text and one for a media file. Delete only dismisses the card that
 * was passed in and makes no storage call here.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dexafree.materialList.card.Card;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.utils.share.FileShareHelper;
import com.theophrast.fsdialog.ui.FSDialog;

import java.io.File;

public class ChatDetailHelper {

    /**
     * The single entry that all three actions read; it is set once, so a helper serves exactly one
     * long-click.
     */
    private ChatDetail chatDetail;

    public ChatDetailHelper(ChatDetail chatDetail) {
        this.chatDetail = chatDetail;
    }

    public void show(final Activity activity, final Card card) {
        final FSDialog chatDetailLongClickDialog = new FSDialog.FsDialogBuilder(activity)
                .setTitleStringColorRes(R.color.colorWhite)
                .setTitleBackgroundColorRes(R.color.colorPrimary)
                .setBackgroundColorRes(android.R.color.white)
                .setNoTitle()
                .setNoTitleBar()
                .setNoConfirmButton()
                .setLayoutResource(R.layout.chat_long_click_dialog)
                .build();
        // Any exception from showing is swallowed, so the view lookups and listener wiring below
        // still run.
        try {
            chatDetailLongClickDialog.show();
        }
        catch (Exception e){
        }

        // The option rows come from the chat_long_click_dialog layout and are looked up only after
        // show, on the dialog's own content view.
        View dialogRoot = chatDetailLongClickDialog.getContentView();

        LinearLayout linlayCopyToClipboard = dialogRoot.findViewById(R.id.linlay_options_copytoclipboard);
        linlayCopyToClipboard.setOnClickListener(view -> {
            onCopyToClipboardClicked(activity);
            chatDetailLongClickDialog.dismiss();
        });

        // An entry with null or empty text, such as one that only has media, offers just share and
        // delete.
        if (chatDetail.getText()==null || chatDetail.getText().isEmpty()) {
            linlayCopyToClipboard.setVisibility(View.GONE);
        }

        LinearLayout linlayShare = dialogRoot.findViewById(R.id.linlay_options_share);
        linlayShare.setOnClickListener(view -> {
            onShareItemClicked(activity);
            chatDetailLongClickDialog.dismiss();
        });

        LinearLayout linlayDelete = dialogRoot.findViewById(R.id.linlay_options_delete);
        linlayDelete.setOnClickListener(view -> {
            onDeleteItemClicked(activity, card);
            chatDetailLongClickDialog.dismiss();
        });
    }

    /**
     * Puts the entry's text on the clipboard as a plain-text clip; this is reachable only when the
     * text is non-empty, because the row is hidden otherwise.
     */
    private void onCopyToClipboardClicked(Activity activity){
        String text = chatDetail.getText();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied text" , text);
        clipboard.setPrimaryClip(clip);
    }

    private void onShareItemClicked(Activity activity) {

        String text = chatDetail.getText();

        // The text and media checks are independent, so an entry with both starts the text chooser
        // and then the file share, one right after the other.
        if (text!=null && !text.isEmpty()) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");

            Intent shareIntent = Intent.createChooser(sendIntent, activity.getString(R.string.share));
            activity.startActivity(shareIntent);
        }

        // The stored path is wrapped in a File without checking that it exists; FileShareHelper
        // gets the file together with the activity.
        if (chatDetail.getMediaFilePath()!=null && !chatDetail.getMediaFilePath().isEmpty()) {
            FileShareHelper.shareFile(new File(chatDetail.getMediaFilePath()), activity);
        }

    }

    /**
     * Removal is left to dismissing the card; nothing is written to the repository from this
     * helper.
     */
    private void onDeleteItemClicked(Activity activity, Card card) {
        card.dismiss();
    }
}
