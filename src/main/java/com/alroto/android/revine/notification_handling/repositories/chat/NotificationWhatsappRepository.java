package com.alroto.android.revine.notification_handling.repositories.chat;

import com.alroto.android.revine.notification_handling.database.WaMessageDbDataSource;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.notification_handling.models.ChatItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * A WhatsApp chat: the parsed messages whose groupValue is the chat's name.
 */
public class NotificationWhatsappRepository extends ChatRepositoryBase<WaMessage> {

    private final WaMessageDbDataSource waMessageDbDataSource = new WaMessageDbDataSource();

    public NotificationWhatsappRepository() {
        super(WaMessage.class);
    }

    @Override
    protected List<ChatDetail> findAllChatDetails(ChatItem chatItem, String filter) {
        List<WaMessage> messages = StringUtils.isEmpty(filter)
                ? waMessageDbDataSource.findMessagesByGroupValueAndActive(chatItem.getName(), true)
                : waMessageDbDataSource.findMessagesByGroupValueAndActive(chatItem.getName(), filter, true);

        // Each notification repeats the earlier messages, so rows of the same sender and time are
        // one message; a differing text of it is shown as an alternate text.
        Map<String, ChatDetail> chatDetailsByMessage = new LinkedHashMap<>();
        for (WaMessage message : messages) {
            String messageKey = message.getSender() + "|" + message.getTime().getTime();
            ChatDetail chatDetail = chatDetailsByMessage.get(messageKey);
            if (chatDetail == null) {
                chatDetailsByMessage.put(messageKey, new ChatDetail(message.getText(), message.getTime(), chatItem, message.getId()));
            } else {
                chatDetail.addRow(message.getId(), message.getText());
            }
        }
        return new ArrayList<>(chatDetailsByMessage.values());
    }

    @Override
    protected void setActive(WaMessage row, boolean active) {
        row.setActive(active);
    }
}
