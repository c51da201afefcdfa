/*
 * Default renderer for chat details that match no media type and no app-specific provider. It
 * fills the text and time through the shared helper. It also shows the alternate texts, one per
 * line, in an optional view that is hidden when there are none.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;

public class ChatDetailsCardProvider extends CardProvider<ChatDetailsCardProvider> {

    public static final String LOGTAG = "ChatDetailsCardProvider";

    ChatDetail chatDetail;

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        chatDetail = (ChatDetail) card.getTag();

        ChatDetailsCardProviderHelper.fillText(view, chatDetail);
        ChatDetailsCardProviderHelper.fillTime(view, chatDetail);

        TextView tvTextAlternate = view.findViewById(R.id.tv_text_alternate);
        // The null check lets this provider run on a layout that has no tv_text_alternate view.
        if(tvTextAlternate != null) {
            // A null list and an empty list are handled the same way, and the view is hidden.
            if (chatDetail.getAlternateTextList() != null && !chatDetail.getAlternateTextList().isEmpty()) {
                tvTextAlternate.setText(generateAlternateText(chatDetail));
                tvTextAlternate.setVisibility(View.VISIBLE);
            } else {
                // GONE takes the view out of the layout, so no blank gap is left for details
                // without alternate text.
                tvTextAlternate.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Joins the alternate texts with a newline between entries and none before the first or after
     * the last. For ["a","b"] it returns "a\nb". The separator depends on the builder's length, so
     * an empty first entry adds no newline: ["", "b"] gives "b".
     */
    private String generateAlternateText(ChatDetail chatDetail) {
        StringBuilder alternateTextBuilder = new StringBuilder();
        for(String txt : chatDetail.getAlternateTextList()){
            if(alternateTextBuilder.length() > 0 ) {
                alternateTextBuilder.append("\n");
            }
            alternateTextBuilder.append(txt);
        }
        return alternateTextBuilder.toString();
    }

    @Override
    public int getLayout() {
        return R.layout.card_default_chat_detail;
    }
}
