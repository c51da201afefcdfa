/*
 * Turns a list of ChatDetail items into one flat list of cards for display. DateDividerManager
 * reports date changes and items through its listener, and the listener appends a divider card, a
 * chat card, or a chat card followed by an ad card when MobileAdManagerHMS says to insert one.
 * Each chat card's provider is chosen first by media type, then by the PriorityApps value of its
 * chat item, with a default text card last.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.content.Context;

import com.dexafree.materialList.card.Card;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.mobile_ads.MobileAdManagerHMS;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.MediaType;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.ui.common_card_utils.DateDividerManager;
import com.alroto.android.revine.ui.notifications.notification_list.common.ads.NotificationListAdCardFactory;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailsCardFactory {

    public static final String LOGTAG = "ChatDetailsCardFactory";

    /**
     * Returns an empty list for null or empty input. Otherwise the cards appear in the order the
     * divider manager fires its callbacks, which it does for displayable items in input order.
     */
    public static List<Card> createChatItemCardList(final List<ChatDetail> list , boolean flagFullTime, final Context ctx) {

        final long startTime = System.currentTimeMillis();

        // The list is raw-typed so it can hold divider, chat and ad cards alike. It is final
        // because the anonymous listener appends to it.
        final List cardList = new ArrayList();
        if (list == null || list.size() == 0 ) {
            return cardList;
        }

        // Because of the early return above, the ad parameters are reset only when there is at
        // least one item to show.
        MobileAdManagerHMS.getInstance().resetNativeAdLoadingParams();

        DateDividerManager dateDividerManager = new DateDividerManager(ctx)
                .setListener(new DateDividerManager.CardFlowListener() {
                    @Override
                    public void onAddDivider(Card dateCard, Object item, int iterationCounter) {
                        cardList.add(dateCard);
                    }
                    @Override
                    public void onAddCard(boolean dateChanged, Object item, int iterationCounter) {

                        cardList.add(createChatDetailCard((ChatDetail) item, ctx));

                        //Adding ads
                        if (MobileAdManagerHMS.getInstance().shouldInsertAdNow(true, list.size(), iterationCounter)) {
                            cardList.add(NotificationListAdCardFactory.createDefaultCard(ctx, iterationCounter));
                        }
                    }
                });

        for (ChatDetail chatDetail : list) {
            // Hidden items never reach the divider manager, so they get no card, no divider and no
            // ad check of their own.
            if (chatDetail.shouldBeDisplayed()) {
                dateDividerManager.onItem(chatDetail);
            }
        }

        MyLog.d(LOGTAG, " :: [STAT] creating ChatDetail card list took ["+(System.currentTimeMillis() - startTime)+" ms]");

        return cardList;
    }

    /**
     * The checks run in order and the first match wins. An IMAGE, VIDEO or AUDIO media type picks
     * a media provider whatever the app. Otherwise the chat item's PriorityApps value picks an
     * app-specific provider. A null chat item or any other app falls through to
     * ChatDetailsCardProvider. For example, an AUDIO detail gets AudioMediaCardProvider even if
     * its app has its own provider.
     */
    public static Card createChatDetailCard(ChatDetail chatDetail, Context ctx){
        Card.Builder builder = new Card.Builder(ctx)
                .setTag(chatDetail);

        if(MediaType.IMAGE.equals(chatDetail.getMediaType())){
            builder.withProvider(new ImageMediaCardProvider())
                    .endConfig();
        }else if(MediaType.VIDEO.equals(chatDetail.getMediaType())){
            builder.withProvider(new VideoMediaCardProvider())
                    .endConfig();
        }else if(MediaType.AUDIO.equals(chatDetail.getMediaType())){
            builder.withProvider(new AudioMediaCardProvider())
                    .endConfig();
        }else if(chatDetail.getChatItem() != null && PriorityApps.WHATSAPP.equals(chatDetail.getChatItem().getPriorityApps())){
            builder.withProvider(new WhatsappChatDetailsCardProvider())
                    .endConfig();
        }else if(chatDetail.getChatItem() != null && PriorityApps.VIBER.equals(chatDetail.getChatItem().getPriorityApps())){
            builder.withProvider(new ViberChatDetailsCardProvider())
                    .endConfig();
        }else if(chatDetail.getChatItem() != null && PriorityApps.FB_LITE.equals(chatDetail.getChatItem().getPriorityApps())){
            builder.withProvider(new FBMessengerLiteChatDetailsCardProvider())
                    .endConfig();
        }else{
            builder.withProvider(new ChatDetailsCardProvider())
                    .endConfig();
        }

        // Every card built here is dismissible, whichever provider it uses.
        builder.setDismissible();
        return builder.build();
    }

}
