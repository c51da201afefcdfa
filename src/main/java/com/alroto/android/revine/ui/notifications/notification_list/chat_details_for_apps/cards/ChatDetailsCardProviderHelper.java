/*
 * Shared view-filling steps for the chat detail card providers. Each method finds a fixed view id
 * in the card view, writes one ChatDetail field into it, and returns the TextView so the caller
 * can change it further.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards;

import android.view.View;
import android.widget.TextView;

import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.utils.localization.LocaleHelper;

public class ChatDetailsCardProviderHelper {

    public static TextView fillText(View view, ChatDetail chatDetail) {
        TextView tvText = view.findViewById(R.id.tv_text);
        tvText.setText(chatDetail.getText());
        return tvText;
    }

    public static TextView fillTime(View view, ChatDetail chatDetail) {
        TextView tvTime = view.findViewById(R.id.tv_time);
        // The date goes through LocaleHelper.getFormatedTime, so the time text follows that
        // helper's formatting.
        tvTime.setText(LocaleHelper.getFormatedTime(chatDetail.getDate()));
        return tvTime;
    }
}
