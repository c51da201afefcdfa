/*
 * Shows one native ad as a card in a notification list. render asks the ad manager singleton for
 * the ad that matches this card's list position. When it gets none, it hides the card and stops.
 * Otherwise it writes the ad's title, description and call-to-action into the views of the layout
 * that getLayout supplies. setPosInList should therefore be called before the card is rendered.
 */
package com.alroto.android.revine.ui.notifications.notification_list.common.ads;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.huawei.hms.ads.nativead.NativeAd;
import com.alroto.android.revine.R;
import com.alroto.android.revine.mobile_ads.MobileAdManagerHMS;

/**
 * Shows the native ad MobileAdManagerHMS picks for the card's list position.
 */
public class NotificationListAdCardProvider extends CardProvider<NotificationListAdCardProvider> {

    public static final String LOGTAG = "NotificationListAdCardProvider";

    /**
     * Passed as it stands to getNextNative; it stays null until setPosInList is called.
     */
    private Integer posInList;

    /**
     * Returns this so the call can be chained with the other provider setters.
     */
    public NotificationListAdCardProvider setPosInList(Integer posInList) {
        this.posInList = posInList;
        return this;
    }

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        NativeAd ad = MobileAdManagerHMS.getInstance().getNextNative(posInList);
        // Until the pool holds an ad the card stays hidden.
        view.setVisibility(ad == null ? View.GONE : View.VISIBLE);
        // Returning here keeps the text views from being filled from a null ad.
        if (ad == null) return;

        ((TextView) view.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.tv_native_ad_body)).setText(ad.getDescription());
        ((Button) view.findViewById(R.id.bt_native_ad_call_to_action)).setText(ad.getCallToAction());
    }

    @Override
    public int getLayout() {
        return R.layout.card_native_ad;
    }
}
