package com.alroto.android.revine.notification_handling.repositories.chat;

import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.notification_handling.models.ChatItem;

import java.util.List;

/**
 * Source of a chat screen's messages. Delete hides a detail, undelete shows it again and the final
 * delete removes it for good.
 */
public interface IChatRepository {

    /**
     * The newest count details after skipping the newest alreadyDisplayed ones, oldest first.
     */
    List<ChatDetail> getChatDetails(ChatItem chatItem, int alreadyDisplayed, int count, String filter);

    /**
     * The media kept for the app, oldest first.
     */
    List<ChatDetail> getImagesOnlyAsChatDetails(AppItem appItem);

    void deleteByChatDetail(ChatDetail chatDetail);

    void unDeleteByChatDetail(ChatDetail chatDetail);

    void finallyDeleteByChatDetail(ChatDetail chatDetail);
}
