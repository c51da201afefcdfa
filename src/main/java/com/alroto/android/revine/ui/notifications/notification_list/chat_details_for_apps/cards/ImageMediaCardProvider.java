package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.view.View;
import android.widget.ImageView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.squareup.picasso.Picasso;
import com.stfalcon.imageviewer.StfalconImageViewer;

import java.io.File;

/**
 * Card for an image attachment. It loads a thumbnail from the local file and opens a full-screen
 * viewer when tapped.
 */
public class ImageMediaCardProvider extends CardProvider<ImageMediaCardProvider> {

    public static final String LOGTAG = "ImageMediaCardProvider";

    ChatDetail chatDetail;

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        chatDetail = (ChatDetail) card.getTag();

        ChatDetailsCardProviderHelper.fillTime(view, chatDetail);

        ImageView imageView = view.findViewById(R.id.image);

        // new File throws a NullPointerException for a null path, so image details must carry a
        // media file path.
        final File imageFile = new File(chatDetail.getMediaFilePath());

        Picasso.with(view.getContext()).load(imageFile).into(imageView);

        imageView.setOnClickListener(v -> onImageClick(v, imageFile,imageView));
    }

    private void onImageClick(View view, File imageFile, ImageView imageView) {
        File[] imageFiles = new File[1];
        imageFiles[0] = imageFile;
        // The one-element array limits the viewer to this image. The viewer also loads through
        // Picasso and animates from the tapped thumbnail.
        new StfalconImageViewer.Builder<>(view.getContext(), imageFiles, (viewerImageView, image) -> Picasso.with(view.getContext()).load(image).into(viewerImageView))
                .withBackgroundColor(
                        view.getResources().getColor(
                                R.color.colorPrimaryDark))
                .withTransitionFrom(imageView)
                .show();
    }

    @Override
    public int getLayout() {
        return R.layout.card_image_media_chat_detail;
    }
}
