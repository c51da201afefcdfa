/*
 * Turns AppItem objects into list cards, each tagged with its item and rendered by
 * AppListCardProvider, and logs how long building a whole list took.
 */
package com.alroto.android.revine.ui.apps.app_list;

import android.content.Context;

import com.dexafree.materialList.card.Card;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AppListCardFactory {

    public static final String LOGTAG = "AppListCardFactory";

    /**
     * Keeps the input order, one card per item; an empty input gives an empty list.
     */
    public static List<Card> createDefaultCardList(List<AppItem> items, Context context) {
        long startTime = System.currentTimeMillis();
        List<Card> cards = new ArrayList<>();
        for (AppItem item : items) {
            cards.add(createDefaultCard(item, context));
        }
        MyLog.d(LOGTAG, " :: [STAT] creating card list took [" + (System.currentTimeMillis() - startTime) + " ms]");
        return cards;
    }

    public static Card createDefaultCard(AppItem item, Context context) {
        // The item is stored as the card's tag, which the provider's render and the fragments'
        // click handlers cast back to AppItem.
        return new Card.Builder(context)
                .setTag(item)
                .withProvider(new AppListCardProvider())
                .endConfig()
                .build();
    }

}
