package com.alroto.android.revine.ui.notifications.notification_list.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dexafree.materialList.card.Card;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.theophrast.fsdialog.ui.FSDialog;

/**
 * Long-press options for one notification card, as ChatDetailHelper offers them for chat
 * details: copy text, share text, delete.
 */
public class NotificationDetailHelper {

    private MyNotification notification;

    public NotificationDetailHelper(MyNotification notification) {
        this.notification = notification;
    }

    public void show(final Activity activity, final Card card) {
        final FSDialog dialog = new FSDialog.FsDialogBuilder(activity)
                .setTitleStringColorRes(R.color.colorWhite)
                .setTitleBackgroundColorRes(R.color.colorPrimary)
                .setBackgroundColorRes(android.R.color.white)
                .setNoTitle()
                .setNoTitleBar()
                .setNoConfirmButton()
                .setLayoutResource(R.layout.chat_long_click_dialog)
                .build();
        try {
            dialog.show();
        } catch (Exception e) {
        }

        View dialogRoot = dialog.getContentView();
        String text = notification.getText();

        View copy = dialogRoot.findViewById(R.id.linlay_options_copytoclipboard);
        copy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied text", text));
            dialog.dismiss();
        });
        View share = dialogRoot.findViewById(R.id.linlay_options_share);
        share.setOnClickListener(view -> {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)));
            dialog.dismiss();
        });
        // Without text there is nothing to copy or share.
        if (text == null || text.isEmpty()) {
            copy.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        }

        // Dismissing the card goes through the list's dismiss callback: delete with undo.
        dialogRoot.findViewById(R.id.linlay_options_delete).setOnClickListener(view -> {
            card.dismiss();
            dialog.dismiss();
        });
    }
}
