/*
 * Robolectric tests for the screen that lists one app's notifications, opened as
 * NotificationListCommonActivity with the package name as an extra. Each test first saves
 * notifications through the shared data source, then opens the screen and reads the list back as
 * card texts, in which "-" stands for each day divider. The helpers find rows by their text and
 * drive taps, long-press options, the snackbar undo and the search box, and tap also checks which
 * activity was started. After a delete the database is read again, to check that rows are only
 * marked inactive and become active again on undo.
 */
package com.alroto.android.revine.ui.notifications.notification_list.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.*;
import android.widget.SearchView;

import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.models.ChatItem;
import com.alroto.android.revine.ui.apps.AppsTabJobTest;
import com.alroto.android.revine.ui.notifications.notification_detail.NotificationDetailBasicActivity;
import com.alroto.android.revine.ui.notifications.notification_list.ActivityLoader;
import com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.*;
import com.dexafree.materialList.view.MaterialListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

/** Job 6: one app's notification list. */
public class AppListJobTest extends AppTestBase {

    private final MyNotificationDbDataSource db = new MyNotificationDbDataSource();
    private final Application app = ApplicationProvider.getApplicationContext();

    /** A notification received some minutes before today's noon. */
    private MyNotification save(String pack, String title, String text, int minutesAgo, String conversation, String phone) {
        MyNotification n = new MyNotification();
        n.setPackageName(pack);
        n.setTitle(title);
        n.setText(text);
        n.setConversationTitle(conversation);
        n.setPhoneNumber(phone);
        n.setActive(true);
        // The time is built from the current time: HOUR_OF_DAY is set to 12, then the current
        // minute is subtracted along with the offset, so the minute lands on 0 before minutesAgo
        // applies. Seconds and milliseconds stay as now. For example, 1445 gives yesterday at
        // 11:55 and 2880 gives noon two days back, whatever the time of the run.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 12);
        at.add(Calendar.MINUTE, -minutesAgo - at.get(Calendar.MINUTE));
        n.setReceived(at.getTime());
        // The saved object is returned so that tests can read its id.
        return db.saveOnCurrentThread(n);
    }

    private MaterialListView open(String pack) {
        Intent intent = new Intent(app, NotificationListCommonActivity.class).putExtra(ActivityLoader.APP_ITEM_ID_KEY_NAME, pack);
        // setup() takes the activity through create, start and resume, and mlv is the list view of
        // the loaded screen.
        MaterialListView list = Robolectric.buildActivity(NotificationListCommonActivity.class, intent).setup().get().findViewById(R.id.mlv);
        // Runs the work posted to the main looper, so the cards are in the adapter before the
        // tests read them.
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** The cards' texts in list order; "-" for a date divider. */
    private static List<String> texts(MaterialListView list) {
        List<String> texts = new ArrayList<>();
        // Cards are read straight from the adapter, so every card counts, not only those laid out
        // on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object tag = list.getAdapter().getCard(i).getTag();
            texts.add(tag instanceof MyNotification ? ((MyNotification) tag).getText() : "-");
        }
        return texts;
    }

    private static View row(MaterialListView list, String text) {
        // indexOf gives the first card with this text, or -1 when no card has it.
        return AppsTabJobTest.row(list, texts(list).indexOf(text));
    }

    private Intent tap(MaterialListView list, String text, Class<?> opens) {
        row(list, text).performClick();
        // Takes the next activity start recorded on the application, so each tap consumes one
        // start. If the click started nothing, this is null and the line below fails with a
        // NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ChatItem chat(MaterialListView list, String text, Class<?> opens) {
        // The chat screens get their ChatItem as a JSON string extra, which is parsed back here so
        // that tests can check the name and phone number.
        return new ChatItem().fromJson(tap(list, text, opens).getStringExtra(ChatDetailsAbstractActivity.CHAT_ITEM_KEY_NAME));
    }

    private static void undo(MaterialListView list) {
        // The snackbar's action button is looked up from the window's root view by the Material
        // library's id.
        list.getRootView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    private static void option(MaterialListView list, int id) {
        // Always long-presses the row with the text "due", which every calling test saves.
        row(list, "due").performLongClick();
        // The latest dialog is the one the long press opened; idling afterwards lets the option's
        // effect reach the list.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SearchView searchView(View view) {
        // Searches depth-first. Children are walked only while the current view is not itself a
        // SearchView, the first match in child order is returned, and the result is null when the
        // tree has none.
        for (int i = 0; !(view instanceof SearchView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof SearchView ? (SearchView) view : null;
    }

    @Test
    public void listShowsTheAppsNotificationsNewestFirstSearchesAndOpensTheChat() {
        // The title assertion below expects the app name stored here.
        AppsTabJobTest.store("com.whatsapp", "WhatsApp", false);
        // old news is two days back at noon, see you is yesterday at 11:55 and lunch? is yesterday
        // at 12:00, while the Viber row belongs to another package and must not appear.
        save("com.whatsapp", "Anna", "old news", 2880, null, null);
        save("com.whatsapp", "Anna", "see you", 1445, null, null);
        save("com.whatsapp", "Bob", "lunch?", 1440, "Family", null);
        save("com.viber.voip", "Anna", "other app", 1440, null, null);

        MaterialListView list = open("com.whatsapp");
        assertEquals("WhatsApp", ((NotificationListCommonActivity) list.getContext()).getTitle().toString());
        // Rows run newest first, with a divider heading each day: lunch? (12:00) comes before see
        // you (11:55), then the older day's old news.
        assertEquals("[-, lunch?, see you, -, old news]", texts(list).toString());
        // The chat is named after the conversation title, Family, not after the sender Bob.
        assertEquals("Family", chat(list, "lunch?", WhatsappChatDetailsActivity.class).getName()); // the conversation

        // Setting the query without submitting it already filters. The upper-case ANNA still
        // matches the title Anna, so Bob's row goes while both dividers stay.
        searchView(list.getRootView()).setQuery("ANNA", false);
        assertEquals("[-, see you, -, old news]", texts(list).toString());
    }

    @Test
    public void tapOpensChatOfViberAndMessengerLiteOrDetailOfOtherApps() {
        // The Viber row carries a phone number, which must reach the chat screen.
        save("com.viber.voip", "Carl", "hi", 0, null, "+3612345");
        save("com.facebook.mlite", "Dora", "yo", 0, null, null);
        long mailId = save("org.example.mail", "Invoice", "due", 0, null, null).getId();

        ChatItem carl = chat(open("com.viber.voip"), "hi", ViberChatDetailsActivity.class);
        assertEquals("Carl", carl.getName());
        assertEquals("+3612345", carl.getPhoneNumber());
        assertEquals("Dora", chat(open("com.facebook.mlite"), "yo", FBMessengerLiteChatDetailsActivity.class).getName());
        // Other packages open the detail screen with the notification id as a long extra; -1 would
        // mean that the extra is missing.
        assertEquals(mailId, tap(open("org.example.mail"), "due", NotificationDetailBasicActivity.class).getLongExtra("_notification_id", -1));
    }

    @Test
    public void longPressCopiesSharesAndDeletesWithUndo() {
        long id = save("org.example.mail", "Invoice", "due", 0, null, null).getId();
        MaterialListView list = open("org.example.mail");

        option(list, R.id.linlay_options_copytoclipboard);
        // Copy puts the notification text into the first item of the primary clip.
        assertEquals("due", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        option(list, R.id.linlay_options_share);
        // Share starts a chooser that wraps the send intent in EXTRA_INTENT, and that intent
        // carries the text as EXTRA_TEXT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("due", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        option(list, R.id.linlay_options_delete);
        // Deleting the only row also drops its day divider, leaving no cards.
        assertEquals("[]", texts(list).toString());
        // The row stays in the database and is only marked inactive, which lets undo restore it.
        assertFalse(db.findById(id).getActive());
        undo(list);
        // Undo brings back the row together with its divider.
        assertEquals("[-, due]", texts(list).toString());
        assertTrue(db.findById(id).getActive());
    }

    @Test
    public void deleteOnTheDetailScreenOpenedFromTheListRemovesTheRowWithUndo() {
        AppsTabJobTest.store("org.example.mail", "Mail", false);
        long id = save("org.example.mail", "Invoice", "due", 0, null, null).getId();
        MaterialListView list = open("org.example.mail");

        // The intent recorded by the tap is reused below as the request whose result comes back.
        Intent opened = tap(list, "due", NotificationDetailBasicActivity.class);
        NotificationDetailBasicActivity detail = Robolectric.buildActivity(NotificationDetailBasicActivity.class, opened).setup().get();
        shadowOf(detail).clickMenuItem(R.id.menu_delete_item);
        // The two activities are built separately, so the detail screen's result code and intent
        // are handed to the list by hand, after the delete menu item has set them.
        shadowOf((NotificationListCommonActivity) list.getContext()).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("[]", texts(list).toString());
        assertFalse(db.findById(id).getActive());
        // Undo is offered on the list screen, not on the detail screen.
        undo(list);
        assertEquals("[-, due]", texts(list).toString());
        assertTrue(db.findById(id).getActive());
    }
}
