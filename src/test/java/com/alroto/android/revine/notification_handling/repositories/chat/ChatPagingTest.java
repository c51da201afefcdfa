package com.alroto.android.revine.notification_handling.repositories.chat;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.LargeIcon;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.notification_handling.models.ChatItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Paging of a chat (ListPaginator through a repository): the newest count messages, oldest first. */
public class ChatPagingTest extends AppTestBase {

    @Test
    public void pagesOf35GrowFromTheNewestAndAShortChatFitsInOne() {
        // 80 messages of Zed, every second one with a large icon (the repository merges both kinds), then 3 of Ann
        LargeIcon icon = new LargeIcon(new byte[]{1});
        for (int i = 0; i < 83; i++) {
            MyNotification n = new MyNotification();
            n.setTitle(i < 80 ? "Zed" : "Ann");
            n.setText("n" + i);
            n.setPackageName(PriorityApps.FB_LITE.getPack());
            n.setReceived(new Date(1000L * i));
            n.setActive(true);
            if (i % 2 == 0) n.setLargeIcon(icon);
            new MyNotificationDbDataSource().saveOnCurrentThread(n);
        }
        IChatRepository repository = new NotificationFBMessengerLiteRepository();
        ChatItem zed = new ChatItem("Zed", PriorityApps.FB_LITE.getPack(), null, PriorityApps.FB_LITE, null);
        assertEquals(texts(45, 80), texts(repository.getChatDetails(zed, 0, 35, "")));
        assertEquals(texts(10, 80), texts(repository.getChatDetails(zed, 0, 70, "")));
        assertEquals(texts(0, 80), texts(repository.getChatDetails(zed, 0, 105, "")));
        ChatItem ann = new ChatItem("Ann", PriorityApps.FB_LITE.getPack(), null, PriorityApps.FB_LITE, null);
        assertEquals(texts(80, 83), texts(repository.getChatDetails(ann, 0, 35, "")));
    }

    private static List<String> texts(int from, int to) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < to; i++) texts.add("n" + i);
        return texts;
    }

    private static List<String> texts(List<ChatDetail> details) {
        List<String> texts = new ArrayList<>();
        for (ChatDetail detail : details) texts.add(detail.getText());
        return texts;
    }
}
