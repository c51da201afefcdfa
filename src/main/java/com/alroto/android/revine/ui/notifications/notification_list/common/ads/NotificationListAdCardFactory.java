/*
 * Builds placeholder cards for ad slots in the notification list; the ad card provider draws them,
 * and each card carries only a random tag and an optional list position.
 */
package com.alroto.android.revine.ui.notifications.notification_list.common.ads;

import android.content.Context;

import com.dexafree.materialList.card.Card;

import java.util.UUID;

public class NotificationListAdCardFactory {

    public static final String LOGTAG = "NotificationListAdCardFactory";

    public static Card createDefaultCard(Context context) {
        return createDefaultCard(context, null);
    }

    public static Card createDefaultCard(Context context, Integer posInList) {

        // A fresh random UUID tag for each call keeps ad cards apart from one another, since no
        // notification is attached to them.
        Card card = new Card.Builder(context).
                setTag(UUID.randomUUID().toString()).
                withProvider(new NotificationListAdCardProvider()).
                setPosInList(posInList).
                endConfig().
                build();

        return card;
    }
}
