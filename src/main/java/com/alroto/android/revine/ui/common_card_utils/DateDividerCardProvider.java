/*
 * Renders a divider card that shows one date in the long localized format. The date is supplied
 * through setDate while the card is built and is read at render time.
 */
package com.alroto.android.revine.ui.common_card_utils;

import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.utils.localization.LocaleHelper;

import java.util.Date;

public class DateDividerCardProvider extends CardProvider<DateDividerCardProvider>{

    public static final String LOGTAG = "DateDividerCardProvider";

    @Override
    public int getLayout() {
        return R.layout.card_date_divider;
    }

    /**
     * Null until setDate is called; render passes it to LocaleHelper as it is.
     */
    Date date;

    public DateDividerCardProvider setDate(Date date) {
        this.date = date;
        return this;
    }

    @Override
    public void render(View itemView, Card card) {
        super.render(itemView, card);
        TextView tvDate = itemView.findViewById(R.id.tvDate);
        tvDate.setText(LocaleHelper.getLongFormatedDate(date));
    }
}
