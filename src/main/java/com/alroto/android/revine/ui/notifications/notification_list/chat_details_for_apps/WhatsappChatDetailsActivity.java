/*
 * Chat detail screen that uses NotificationWhatsappRepository as its data source; listing,
 * refresh, notification reloads and undoable deletes all come from ChatDetailsAbstractActivity.
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alroto.android.revine.Application;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.models.ChatItem;
import com.alroto.android.revine.notification_handling.repositories.chat.NotificationWhatsappRepository;

public class WhatsappChatDetailsActivity extends ChatDetailsAbstractActivity {

    public static final String LOGTAG = "WhatsappChatDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Application.fixOrientationBasedOnDevice(this);

        // Orientation is fixed and the repository assigned before super.onCreate, because the base
        // class's setup and reloads depend on the repository.
        repository = new NotificationWhatsappRepository();
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends the chat item as JSON and the app as its package name, skipping any extra whose
     * argument is null; the base class parses them back in onCreate.
     */
    public static void start(Context context, ChatItem chatItem, AppItem appItem) {
        Intent intent = new Intent(context, WhatsappChatDetailsActivity.class);
        if(chatItem!=null) intent.putExtra(CHAT_ITEM_KEY_NAME, chatItem.toJson().toString());
        if(appItem!=null) intent.putExtra(APP_ITEM_KEY_NAME, appItem.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Without a chat extra, the base class takes its null-chatItem path and shows the app's
     * images-only entries instead of a single conversation.
     */
    public static void start(Context context, AppItem appItem) {
        Intent intent = new Intent(context, WhatsappChatDetailsActivity.class);
        if(appItem!=null) intent.putExtra(APP_ITEM_KEY_NAME, appItem.getPackageName());
        context.startActivity(intent);
    }
}
