/*
 * Turns a list of notifications into the cards of the notification list, mixing in date divider
 * cards and ad cards. Each displayable notification goes to a DateDividerManager, and its listener
 * callbacks append dividers and cards to one shared list in the order they arrive. The ad manager
 * singleton is reset and told which fragment is building before the loop. It is then asked at each
 * card position whether an ad goes there.
 */
package com.alroto.android.revine.ui.notifications.notification_list.common.cards;

import android.content.Context;

import com.dexafree.materialList.card.Card;
import com.alroto.android.revine.mobile_ads.MobileAdManagerHMS;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.ui.common_card_utils.DateDividerManager;
import com.alroto.android.revine.ui.notifications.notification_list.common.ads.NotificationListAdCardFactory;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.ArrayList;
import java.util.List;

public class NotificationListBasicCardFactory {

    public static final String LOGTAG = "NotificationListBasicCardFactory";

    public static List<Card> createDefaultCardList(List<MyNotification> list, boolean isSpecialFragment, Context ctx, boolean isDateShowingNeeded) {
        long startTime = System.currentTimeMillis();
        List<Card> cardList = new ArrayList<>();

        // Null or empty input returns an empty list before the ad manager state is touched.
        if (list == null || list.size() == 0) {
            return cardList;
        }

        // Ad loading state is reset for each new list build, before any position is queried.
        MobileAdManagerHMS.getInstance().resetNativeAdLoadingParams();
        MobileAdManagerHMS.getInstance().setSpecialFragment(isSpecialFragment);

        DateDividerManager dateManager = new DateDividerManager(ctx)
                .setListener(new DateDividerManager.CardFlowListener() {
                    @Override
                    public void onAddDivider(Card dividerCard, Object item, int posInList) {
                        // The divider callback still runs when dates are hidden; only the divider
                        // card is left out.
                        if (isDateShowingNeeded) {
                            cardList.add(dividerCard);
                        }
                    }

                    @Override
                    public void onAddCard(boolean shouldBeHidden, Object item, int position) {
                        // The ad manager gets the full input size, which includes notifications
                        // skipped as not displayable. When it answers yes, the ad card goes right
                        // before the notification, and that notification's own divider is then
                        // turned off whatever shouldBeHidden says.
                        if (MobileAdManagerHMS.getInstance().shouldInsertAdNow(false, list.size(), position)) {
                            cardList.add(NotificationListAdCardFactory.createDefaultCard(ctx, position));
                            cardList.add(createDefaultCard((MyNotification) item, isSpecialFragment, false, ctx));
                        } else {
                            cardList.add(createDefaultCard((MyNotification) item, isSpecialFragment, !shouldBeHidden, ctx));
                        }
                    }
                });

        for (MyNotification notif : list) {
            if (notif.shouldBeDisplayed()) {
                dateManager.onItem(notif);
            }
        }

        MyLog.d(LOGTAG," :: [STAT] creating card list took [" + (System.currentTimeMillis() - startTime) + " ms]");
        return cardList;
    }

    public static Card createDefaultCard(MyNotification notification, boolean isSpecialFragment, boolean needCardDivider, Context ctx) {
        Card card = new Card.Builder(ctx)
                .setTag(notification)
                .withProvider(new NotificationListBasicCardProvider())
                .setNeedCardDivider(needCardDivider)
                .setIsSpecialFragment(isSpecialFragment)
                .endConfig()
                .setDismissible()
                .build();

        return card;
    }


}
