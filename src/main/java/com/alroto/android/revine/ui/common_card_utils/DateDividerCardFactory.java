/*
 * Builds a date-divider card for one date. Its tag is a random UUID string, not a Dateable, so the
 * scroll listeners' date lookups pass over dividers.
 */
package com.alroto.android.revine.ui.common_card_utils;

import android.content.Context;

import com.dexafree.materialList.card.Card;

import java.util.Date;
import java.util.UUID;

public class DateDividerCardFactory {

    public static Card createCard(Date date, Context context){
        return new Card.Builder(context)
                .setTag(UUID.randomUUID().toString())
                .withProvider(new DateDividerCardProvider())
                .setDate(date)
                .endConfig()
                .build();
    }
}
