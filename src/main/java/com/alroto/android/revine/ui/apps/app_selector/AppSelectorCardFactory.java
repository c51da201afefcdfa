/*
 * Turns app entries into selectable list cards. Each card carries its AppItem as tag, renders
 * through a fresh AppSelectorCardProvider and reports selection toggles to the shared listener.
 */
package com.alroto.android.revine.ui.apps.app_selector;

import android.content.Context;

import com.dexafree.materialList.card.Card;
import com.alroto.android.revine.notification_handling.entity.AppItem;

import java.util.ArrayList;
import java.util.List;

public class AppSelectorCardFactory {

    public static Card createDefaultCard(AppItem appItem, Context context, AppSelectorCardProvider.SelectionChangedListener listener){
        return new Card.Builder(context)
                .setTag(appItem)
                .withProvider(new AppSelectorCardProvider())
                .setSelectionChangedListener(listener)
                .endConfig()
                .build();
    }

    /**
     * Maps items one to one in their given order, so an empty list yields an empty card list.
     * Every card gets the same listener.
     */
    public static List<Card> createDefaultCardList(List<AppItem> items, Context context, AppSelectorCardProvider.SelectionChangedListener listener){
        List<Card> cards = new ArrayList<>();
        for (AppItem item : items){
            cards.add(createDefaultCard(item, context, listener));
        }
        return cards;
    }
}
