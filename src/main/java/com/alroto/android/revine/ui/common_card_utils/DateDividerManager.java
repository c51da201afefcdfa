/*
 * Takes dated items one at a time through onItem and tells the listener where day dividers go. The
 * first item, and any item on a different calendar day than the previous one, gets a divider card
 * followed by the item with its date shown. Same-day items get only the card, without a date.
 */
package com.alroto.android.revine.ui.common_card_utils;

import android.content.Context;

import com.dexafree.materialList.card.Card;
import com.alroto.android.revine.utils.interfaces.Dateable;

import org.apache.commons.lang3.time.DateUtils;

public class DateDividerManager {

    public static final String LOGTAG = "DateDividerManager";

    CardFlowListener listener;

    Dateable lastItem = null;

    /**
     * Counts the items seen. Both callbacks for one item receive the same value, so it indexes
     * items, not cards.
     */
    int dataPosition = 0;
    Context context;

    public DateDividerManager(Context context) {
        this.context = context;
        dataPosition = 0;
    }

    public interface CardFlowListener {
        void onAddDivider(Card card, Object payload, int dataPosition);
        void onAddCard(boolean showDate, Object payload, int dataPosition);
    }

    public DateDividerManager setListener(CardFlowListener listener){
        this.listener = listener;
        return  this;
    }

    public void onItem(Dateable dateable){

        // Only the previous item is compared, so items must arrive grouped by day: an unsorted
        // stream gets a divider at every change of day.
        if (lastItem!=null && DateUtils.isSameDay(lastItem.getDate(), dateable.getDate())) {
            if (listener!=null) {
                listener.onAddCard(false, dateable, dataPosition);
            }
        }
        else {
            if (listener!=null) {
                listener.onAddDivider(DateDividerCardFactory.createCard(dateable.getDate(), context), dateable, dataPosition);
                listener.onAddCard(true, dateable, dataPosition);
            }
        }
        lastItem = dateable;
        dataPosition++;
    }
}
