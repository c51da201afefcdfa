/*
 * Feeds StatusBarNotification objects into NotificationService and checks what lands in the Realm
 * database and in local broadcasts. startService saves three app entries, two of them selected,
 * and refreshes MonitoringConfig's filter before the service is set up. post idles the background
 * handler's looper and then the main looper, because capture runs on the background thread and
 * results come back to the main thread. The builders make either a group MessagingStyle
 * notification with alternating senders or a plain one.
 */
package com.alroto.android.revine.notification_handling;

import android.app.Notification;
import android.app.Person;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.SplashActivity;
import com.alroto.android.revine.app_monitoring.MonitoringConfig;
import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastType;
import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.LargeIcon;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;
import com.alroto.android.revine.notification_handling.helpers.SbnExtractor;
import com.alroto.android.revine.utils.thread_handling.HandlerManager;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CaptureJobTest extends AppTestBase {

    /**
     * One bitmap instance shared by every messaging notification, so repeated posts can resolve to
     * one stored LargeIcon.
     */
    private final Bitmap waIcon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

    @Test
    public void storesSelectedAppsNotificationsAndTellsOpenScreens() {
        Context ctx = ApplicationProvider.getApplicationContext();
        List<String> received = new ArrayList<>();
        // Listens on the app's local broadcast action to see which packages the service announced.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) {
                // Only NOTIFICATION_RECEIVED broadcasts count; the payload is JSON turned back
                // into a MyNotification to read its package.
                if (BroadcastType.NOTIFICATION_RECEIVED == BroadcastHelper.getType(i))
                    received.add(new MyNotification().fromJson(i.getStringExtra(MyNotification.INTENT_KEY_SERIALIZED_DATA)).getPackageName());
            }
        }, new IntentFilter(BroadcastHelper.BROADCAST_ACTION_LOCAL_MSG));

        NotificationService service = startService();
        post(service, "com.whatsapp", null, whatsapp("Family (2 messages)", "hi", "hello"));
        // The second post repeats the first two messages and adds a third; the repeats must not be
        // stored twice (3 messages in total).
        post(service, "com.whatsapp", null, whatsapp("Family (3 messages)", "hi", "hello", "how are you"));
        // The tag passed here ends up as the stored phone number.
        post(service, "com.viber.voip", "+36301234567", plain(ctx, "Peter", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        // com.facebook.mlite is not selected, so this post yields no row and no broadcast.
        post(service, "com.facebook.mlite", null, plain(ctx, "Zed", null));

        Realm realm = RealmConfigHolder.getInstance().getMainRealm();
        assertEquals(Arrays.asList("com.whatsapp", "com.whatsapp", "com.viber.voip"), received);
        // One row per accepted post: two for com.whatsapp and one for com.viber.voip.
        assertEquals(3, realm.where(MyNotification.class).count());
        List<MyNotification> wa = realm.where(MyNotification.class).equalTo("packageName", "com.whatsapp").findAll();
        // The count appendix is stripped from the stored conversation title.
        assertEquals("Family", wa.get(1).getConversationTitle());
        // Both messaging rows point to the same icon row; the second icon row is the 16x16 one
        // from the other app.
        assertEquals(wa.get(0).getLargeIcon().getId(), wa.get(1).getLargeIcon().getId());
        assertEquals(2, realm.where(LargeIcon.class).count());
        assertEquals("+36301234567", realm.where(MyNotification.class).equalTo("packageName", "com.viber.voip").findFirst().getPhoneNumber());
        TreeSet<String> texts = new TreeSet<>();
        for (WaMessage m : realm.where(WaMessage.class).equalTo("groupValue", "Family").findAll()) texts.add(m.getSender() + ":" + m.getText());
        // Sorted by the TreeSet, so the expected string does not depend on query order; senders
        // alternate as in whatsapp().
        assertEquals("[Alice:hi, Alice:how are you, Bob:hello]", texts.toString());
        assertEquals(3, realm.where(WaMessage.class).count());
    }

    @Test
    public void messagesWithoutGroupValueGetOneAtNextStart() {
        post(startService(), "com.whatsapp", null, whatsapp("Family (2 messages)", "hi", "hello"));
        // Clears groupValue on every stored message so the next start has rows to repair.
        RealmConfigHolder.getInstance().getMainRealm().executeTransaction(r -> {
            for (WaMessage m : r.where(WaMessage.class).findAll()) m.setGroupValue(null);
        });

        // the next start: the consent is already given, so the splash goes on to its integrity check
        ApplicationProvider.getApplicationContext().getSharedPreferences("gdpr_stand_in", 0).edit().putString("consent", "PERSONAL_CONSENT").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Drains the main looper so the splash's start-up work finishes before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Realm realm = RealmConfigHolder.getInstance().getMainRealm();
        // Every message got a group value back, and both are filed under the conversation title
        // without its appendix.
        assertEquals(0, realm.where(WaMessage.class).isNull("groupValue").count());
        assertEquals(2, realm.where(WaMessage.class).equalTo("groupValue", "Family").count());
    }

    @Test
    public void whatsappConversationTitleLosesOnlyItsCountAppendix() {
        // Only a trailing count in parentheses that mentions messages is removed; other bracketed
        // text stays, and null passes through.
        assertEquals("Family", SbnExtractor.handleWhatsappConversationTitleAppendix("Family (3 messages)"));
        assertEquals("Family", SbnExtractor.handleWhatsappConversationTitleAppendix("Family (12 new messages)"));
        assertEquals("Room 5", SbnExtractor.handleWhatsappConversationTitleAppendix("Room 5 (2 messages)"));
        assertEquals("Family", SbnExtractor.handleWhatsappConversationTitleAppendix("Family"));
        assertEquals("Mum (home)", SbnExtractor.handleWhatsappConversationTitleAppendix("Mum (home)"));
        assertNull(SbnExtractor.handleWhatsappConversationTitleAppendix(null));
    }

    // WhatsApp and Viber selected, Messenger Lite not
    private static NotificationService startService() {
        for (String pack : new String[]{"com.whatsapp", "com.viber.voip", "com.facebook.mlite"}) {
            AppItem app = new AppItem();
            app.setPackageName(pack);
            app.setAppName(pack);
            // Every package is selected except com.facebook.mlite.
            app.setSelected(!pack.equals("com.facebook.mlite"));
            new AppItemDbDataSource().save(app);
        }
        // Refreshed after saving so the service filters by the new selection.
        MonitoringConfig.getInstance().updateFilter();
        // Created and started through Robolectric so its lifecycle callbacks run.
        return Robolectric.setupService(NotificationService.class);
    }

    private static void post(NotificationService service, String pack, String tag, Notification n) {
        // Id 1, this process's uid and user, posted now; the tag may be null.
        service.onNotificationPosted(new StatusBarNotification(pack, pack, 1, tag, Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        // Background first, because capture runs there and then posts to the main thread, which
        // the next line drains.
        shadowOf(HandlerManager.getInstance().getBgHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a group chat whose messages alternate between Alice and Bob, as WhatsApp repeats them
    private Notification whatsapp(String conversationTitle, String... texts) {
        // The user is the messaging person and the conversation is marked as a group one.
        Notification.MessagingStyle style = new Notification.MessagingStyle(new Person.Builder().setName("Me").build())
                .setConversationTitle(conversationTitle).setGroupConversation(true);
        for (int i = 0; i < texts.length; i++)
            style.addMessage(texts[i], 1000L * (i + 1), new Person.Builder().setName(i % 2 == 0 ? "Alice" : "Bob").build());
        // Content text is the newest message, and the shared icon is attached.
        return new Notification.Builder(ApplicationProvider.getApplicationContext(), "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Family").setContentText(texts[texts.length - 1]).setLargeIcon(waIcon).setStyle(style).build();
    }

    /**
     * A non-messaging notification; the icon may be null.
     */
    private static Notification plain(Context ctx, String title, Bitmap icon) {
        return new Notification.Builder(ctx, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("yo").setLargeIcon(icon).build();
    }
}
