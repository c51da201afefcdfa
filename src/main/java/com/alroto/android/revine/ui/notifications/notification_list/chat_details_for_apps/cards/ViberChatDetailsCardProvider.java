/*
 * Renders an app-specific chat detail on its own card_viber_chat_detail layout, filling only the
 * message text and time through the shared helper. The ChatDetail is read back from the card tag
 * on each render.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.view.View;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;

public class ViberChatDetailsCardProvider extends CardProvider<ViberChatDetailsCardProvider> {

    public static final String LOGTAG = "ChatDetailsCardProvider";

    ChatDetail chatDetail;

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        // The cast relies on ChatDetailsCardFactory having set the ChatDetail as the card tag.
        chatDetail = (ChatDetail) card.getTag();

        ChatDetailsCardProviderHelper.fillText(view, chatDetail);
        ChatDetailsCardProviderHelper.fillTime(view, chatDetail);

    }

    /**
     * Joins the alternate texts with a newline between entries and none at either end. The list is
     * iterated directly, so it must not be null. For ["a","b","c"] the result is "a\nb\nc".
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
        return R.layout.card_viber_chat_detail;
    }
}
