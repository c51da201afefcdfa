/*
 * Renders a chat detail that carries an audio file as a card showing its time and a music icon
 * tinted with the primary color. Tapping the icon passes the file to FileShareHelper.viewFile to
 * be opened. The card's ChatDetail is read back from the card tag on each render.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.utils.share.FileShareHelper;

import java.io.File;

public class AudioMediaCardProvider extends CardProvider<AudioMediaCardProvider> {

    public static final String LOGTAG = "ImageMediaCardProvider";

    ChatDetail chatDetail;

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        // The tag is set to the ChatDetail by ChatDetailsCardFactory.createChatDetailCard, so the
        // cast holds for cards built there.
        chatDetail = (ChatDetail) card.getTag();

        ChatDetailsCardProviderHelper.fillTime(view, chatDetail);

        ImageView imageView = view.findViewById(R.id.image);

        imageView.setImageResource(R.drawable.ic_library_music_black_24dp);
        // SRC_IN tints the icon's opaque pixels with the primary color and leaves transparent
        // pixels transparent.
        imageView.setColorFilter(ContextCompat.getColor(view.getContext() ,R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        // The File is built on each render and captured by the click lambda, so a tap opens the
        // path of the detail this view was last rendered with.
        final File audioFile = new File(chatDetail.getMediaFilePath());

        imageView.setOnClickListener(v -> onImageClick(v, audioFile,imageView));
    }

    private void onImageClick(View view, File audioFile, ImageView imageView) {
        FileShareHelper.viewFile(audioFile, view.getContext());
    }

    @Override
    public int getLayout() {
        return R.layout.card_video_media_chat_detail;
    }
}
