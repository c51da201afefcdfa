/*
 * Renders an app-specific chat detail on the default chat detail layout, filling only the message
 * text and time through the shared helper. The ChatDetail comes from the card tag set by the
 * factory.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.view.View;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;

public class FBMessengerLiteChatDetailsCardProvider extends CardProvider<FBMessengerLiteChatDetailsCardProvider> {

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
     * Builds one string from the alternate texts with a newline between entries. It iterates the
     * list directly, so the list must not be null. For ["hi","there"] it returns "hi\nthere", and
     * an empty first entry adds no separator.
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
