/*
 * Renders an app-specific chat detail on its own layout. It fills the text and time through the
 * shared helper and shows the alternate texts, one per line, in tv_text_alternate. That view is
 * hidden when the detail has no alternate texts.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;

public class WhatsappChatDetailsCardProvider extends CardProvider<WhatsappChatDetailsCardProvider> {

    public static final String LOGTAG = "ChatDetailsCardProvider";

    ChatDetail chatDetail;

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        chatDetail = (ChatDetail) card.getTag();

        ChatDetailsCardProviderHelper.fillText(view, chatDetail);
        ChatDetailsCardProviderHelper.fillTime(view, chatDetail);

        // The view is used with no null check here, so card_whatsapp_chat_detail must contain
        // tv_text_alternate.
        TextView tvTextAlternate = view.findViewById(R.id.tv_text_alternate);
        // A null list and an empty list are handled the same way, and the view is hidden.
        if(chatDetail.getAlternateTextList() != null && !chatDetail.getAlternateTextList().isEmpty()) {
            tvTextAlternate.setText(generateAlternateText(chatDetail));
            tvTextAlternate.setVisibility(View.VISIBLE);
        }else{
            tvTextAlternate.setVisibility(View.GONE);
        }

    }

    /**
     * Joins the entries with "\n" between them. The separator depends on the builder's length, so
     * an empty first entry adds no newline: ["", "ok"] gives "ok", while ["hi","ok"] gives
     * "hi\nok".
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
        return R.layout.card_whatsapp_chat_detail;
    }
}
