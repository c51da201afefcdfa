/*
 * Renders a video chat detail as a card with its time and a preview image drawn by SuziLoader from
 * the media file path. Tapping the preview passes the file to FileShareHelper.viewFile. If the
 * preview cannot be made, the error is logged and the image is set to transparent so the card
 * still renders.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.view.View;
import android.widget.ImageView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.share.FileShareHelper;

import java.io.File;

import xyz.neocrux.suziloader.SuziLoader;

public class VideoMediaCardProvider extends CardProvider<VideoMediaCardProvider> {

    public static final String LOGTAG = "ImageMediaCardProvider";

    ChatDetail chatDetail;

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        chatDetail = (ChatDetail) card.getTag();

        ChatDetailsCardProviderHelper.fillTime(view, chatDetail);

        // The same path is read again below to build the File for the click handler.
        String filePath = chatDetail.getMediaFilePath();

        ImageView imageView = view.findViewById(R.id.image);

        // Any exception from the loader is caught here, so a failed preview does not stop render.
        // The click listener is still attached afterwards.
        try {
            new SuziLoader().with(view.getContext())
                    .load(filePath)
                    .into(imageView)
                    .type("mini")
                    .show();
        } catch (Exception e) {
            MyLog.e(LOGTAG, "cannot make video card preview", e);
            // A transparent color leaves the image area empty instead of holding whatever it
            // showed before.
            imageView.setImageResource(android.R.color.transparent);
        }

        final File videoFile = new File(chatDetail.getMediaFilePath());

        imageView.setOnClickListener(v -> onImageClick(v, videoFile));
    }

    private void onImageClick(View view, File videoFile) {
        FileShareHelper.viewFile(videoFile, view.getContext());
    }

    @Override
    public int getLayout() {
        return R.layout.card_video_media_chat_detail;
    }
}
