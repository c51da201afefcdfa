/*
 * Renders one notification card. The card's tag supplies the notification, while the divider flag
 * and the special-fragment flag are set through the chained setters before render runs. Rendering
 * fills the icon, title, text, sub text and time views, then marks the notification as seen in the
 * main Realm, so showing a card changes stored data. getLayout names the layout it binds to.
 */
package com.alroto.android.revine.ui.notifications.notification_list.common.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.alroto.android.revine.R;
import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.utils.bitmaps.BitmapHelper;
import com.alroto.android.revine.utils.localization.LocaleHelper;

import io.realm.Realm;

import org.apache.commons.lang3.StringUtils;

public class NotificationListBasicCardProvider extends CardProvider<NotificationListBasicCardProvider> {

    public static final String LOGTAG = "NotificationListBasicCardProvider";
    private boolean needCardDivider = true;

    /**
     * Set on each render from the card tag, so it holds the last notification this provider
     * rendered.
     */
    private MyNotification notification;

    private boolean isSpecialFragment = false;

    public NotificationListBasicCardProvider() {

    }

    public NotificationListBasicCardProvider setIsSpecialFragment(boolean isSpecialFragment) {
        this.isSpecialFragment = isSpecialFragment;
        return this;
    }

    public NotificationListBasicCardProvider setNeedCardDivider(boolean needCardDivider) {
        this.needCardDivider = needCardDivider;
        return this;
    }

    @Override
    public void render(View view, Card card) {
        super.render(view, card);

        // The tag must be a MyNotification; the basic card factory sets it that way.
        this.notification = (MyNotification) card.getTag();

        View divider = view.findViewById(R.id.card_divider);

        if (needCardDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's space, so card height does not change
            // with the flag.
            divider.setVisibility(View.INVISIBLE);
        }

        //ICON
        ImageView ivIcon = view.findViewById(R.id.icon);

        // A stored large icon wins and is decoded from its bytes. The app icon is a fallback only
        // in the special fragment; otherwise the icon slot is blank but still takes space.
        if (notification.getLargeIcon() != null) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageBitmap(BitmapHelper.byteArrayToBitmap(notification.getLargeIcon().getImg()));
        } else {
            if (this.isSpecialFragment) {
                if (notification.getAppItem() != null &&
                        notification.getAppItem().getIcon() != null) {

                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.setImageBitmap(notification.getAppItem().getIcon());
                } else {
                    ivIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                ivIcon.setVisibility(View.INVISIBLE);
            }
        }

        //TITLE

        TextView title = view.findViewById(R.id.title);
        // Empty or null title, text and sub text are hidden with GONE, so their space collapses.
        if (!StringUtils.isEmpty(notification.getTitle())) {
            title.setVisibility(View.VISIBLE);
            title.setText(notification.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        //TEXT
        TextView text = view.findViewById(R.id.text);
        if (!StringUtils.isEmpty(notification.getText())) {
            text.setVisibility(View.VISIBLE);
            text.setText(notification.getText());
        } else {
            text.setVisibility(View.GONE);
        }

        //SUB TEXT
        TextView subText = view.findViewById(R.id.sub_text);
        if (!StringUtils.isEmpty(notification.getSubTtext())) {
            subText.setVisibility(View.VISIBLE);
            subText.setText(notification.getSubTtext());
        } else {
            subText.setVisibility(View.GONE);
        }

        //TIME
        TextView dtTime = view.findViewById(R.id.dt_time);
        dtTime.setText(getProperlyFormatedTimeInfo(notification));

        markAsRead();
    }

    private String getProperlyFormatedTimeInfo(MyNotification notification) {
        StringBuilder builder = new StringBuilder();
        // With both occurrence times present, the text reads the last occurrence, then " - ", then
        // the first occurrence. If either one is missing, only the received time is shown.
        if (notification.getFirstOcc() != null && notification.getLastOcc() != null) {
            builder.append(LocaleHelper.getFormatedTime(notification.getLastOcc())).append(" - ")
                    .append(LocaleHelper.getFormatedTime(notification.getFirstOcc()));
        } else {
            builder.append(LocaleHelper.getFormatedTime(notification.getReceived()));
        }
        return builder.toString();
    }

    private void markAsRead() {
        Realm mainRealm = RealmConfigHolder.getInstance().getMainRealm();
        // The write runs inside a transaction on the main Realm, and it happens on every render,
        // including re-renders of cards already seen.
        mainRealm.executeTransaction(realm -> notification.setSeen(true));
    }

    @Override
    public int getLayout() {
        return R.layout.card_notification_basic_list;
    }
}
