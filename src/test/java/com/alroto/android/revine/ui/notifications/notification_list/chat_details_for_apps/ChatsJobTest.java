/*
 * Drives the chat detail screens with notifications passed to
 * NotificationService.onNotificationPosted, which stores them on a background handler and then
 * updates the open screen. select sets up the service and must run before post; post drains the
 * background looper and then the main looper; open starts a chat activity from a placeholder
 * activity. The tests cover showing the newest 35 messages then all on pull-to-refresh, search,
 * ListPaginator's paging from the end, one chat per phone number, the long-press options,
 * reloading only for the open chat, swipe delete with undo, and media-file cards. The list helpers
 * find cards by message text or media file path and act on them through the views or
 * Card.dismiss().
 */
package com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps;

import android.app.Activity;
import android.app.Notification;
import android.app.Person;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.R;
import com.alroto.android.revine.app_monitoring.MonitoringConfig;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.notification_handling.NotificationService;
import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.notification_handling.models.ChatItem;
import com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards.ImageMediaCardProvider;
import com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.cards.VideoMediaCardProvider;
import com.alroto.android.revine.utils.list_utils.ListPaginator;
import com.alroto.android.revine.utils.share.FileShareHelper;
import com.alroto.android.revine.utils.system.CustomEnvironment;
import com.alroto.android.revine.utils.thread_handling.HandlerManager;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.dexafree.materialList.view.MaterialListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the chat screens, fed by what NotificationService stores. */
public class ChatsJobTest extends AppTestBase {

    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final Person alice = new Person.Builder().setName("Alice").build();
    /**
     * Set by select(); post() calls it, so post() needs a select() earlier in the same test.
     */
    private NotificationService service;

    @Test
    public void whatsappChatShowsNewest35ThenAll50AndSearchNarrows() throws Exception {
        AppItem wa = select(PriorityApps.WHATSAPP);
        List<String> all = new ArrayList<>();
        // Two notifications of 25 messages each, m0 to m24 and m25 to m49, with rising timestamps;
        // all keeps the expected order.
        for (int b = 0; b < 50; b += 25) { // a notification holds at most 25 messages
            Notification.MessagingStyle style = new Notification.MessagingStyle(alice).setConversationTitle("Family (25 messages)");
            for (int i = b; i < b + 25; i++) {
                style.addMessage("m" + i, 1000L * (i + 1), alice);
                all.add("m" + i);
            }
            post(PriorityApps.WHATSAPP, null, "Family", style);
        }
        // A message in another conversation, which must not appear in the family chat.
        post(PriorityApps.WHATSAPP, null, "Work", new Notification.MessagingStyle(alice).setConversationTitle("Work").addMessage("w", 99000L, alice));

        Activity act = open(from -> WhatsappChatDetailsActivity.start(from, chat("Family", PriorityApps.WHATSAPP, null), wa));
        // The first load shows the newest 35, so all.subList(15, 50) gives m15 to m49.
        assertEquals(all.subList(15, 50), texts(act));
        // The refresh listener is read by reflection from SwipeRefreshLayout's mListener field so
        // onRefresh can be called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout srl = act.findViewById(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        assertEquals(all, texts(act));
        SearchView search = (SearchView) ((Toolbar) act.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("M4", false);
        // The query matches without regard to case and anywhere in the text: m4 and m40 to m49,
        // eleven in all, while m14 does not contain "m4".
        assertEquals(asList("m4", "m40", "m41", "m42", "m43", "m44", "m45", "m46", "m47", "m48", "m49"), texts(act));
        // a pull while nothing matches: the spinner stops
        search.setQuery("none", false);
        // The spinner is turned on by hand so the check below shows that a refresh with no matches
        // turns it off.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        assertEquals(asList(), texts(act));
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void pagesAreCountedFromTheEndAndNeverRepeat() {
        ListPaginator paginator = new ListPaginator(asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        // Skipping 2 from the end (9 and 8) and taking 3 before them gives 5, 6, 7; skipping 8
        // leaves only 0 and 1; skipping all 10 gives an empty page.
        assertEquals(asList(5, 6, 7), paginator.getDataPool(2, 3));
        assertEquals(asList(0, 1), paginator.getDataPool(8, 3));
        assertEquals(asList(), paginator.getDataPool(10, 3));
    }

    @Test
    public void viberChatByPhoneNumberWithCopyShareDeleteOnLongPress() throws Exception {
        select(PriorityApps.VIBER);
        post(PriorityApps.VIBER, "+3611", "Peter", "v1");
        // Same title but another phone number, so this message belongs to another chat.
        post(PriorityApps.VIBER, "+3622", "Peter", "other number");
        post(PriorityApps.VIBER, "+3611", "Peter", "v2");

        Activity act = open(from -> ViberChatDetailsActivity.start(from, chat("Peter", PriorityApps.VIBER, "+3611"), null));
        // The chat built with the first number shows only its own two messages, in order.
        assertEquals(asList("v1", "v2"), texts(act));
        longPress(act, "v2", R.id.linlay_options_copytoclipboard);
        assertEquals("v2", ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        longPress(act, "v2", R.id.linlay_options_share);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        // Share starts a chooser whose wrapped intent carries the text as EXTRA_TEXT.
        assertEquals("v2", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        longPress(act, "v1", R.id.linlay_options_delete);
        assertEquals(asList("v2"), texts(act));
        // Delete removes the card, and the stored notification stays but with active set to false.
        assertFalse(RealmConfigHolder.getInstance().getMainRealm().where(MyNotification.class).equalTo("text", "v1").findFirst().getActive());
    }

    @Test
    public void messengerLiteChatReloadsOnItsOwnNewMessageOnly() throws Exception {
        select(PriorityApps.FB_LITE);
        post(PriorityApps.FB_LITE, null, "Zed", "z1");
        post(PriorityApps.FB_LITE, null, "Ann", "a1");

        Activity act = open(from -> FBMessengerLiteChatDetailsActivity.start(from, chat("Zed", PriorityApps.FB_LITE, null), null));
        assertEquals(asList("z1"), texts(act));
        // The card object shown before a message for another chat arrives is still the one shown
        // after it, so that post did not reload the list.
        Card shown = adapter(act).getCard(position(act, "z1"));
        post(PriorityApps.FB_LITE, null, "Ann", "a2");
        assertSame(shown, adapter(act).getCard(position(act, "z1")));
        post(PriorityApps.FB_LITE, null, "Zed", "z2");
        // A message for the open chat reloads it and adds the new text.
        assertEquals(asList("z1", "z2"), texts(act));
    }

    @Test
    public void swipeDeletesWithUndoAndAnyOtherDismissalIsFinal() throws Exception {
        AppItem wa = select(PriorityApps.WHATSAPP);
        post(PriorityApps.WHATSAPP, null, "Family", new Notification.MessagingStyle(alice).setConversationTitle("Family")
                .addMessage("a", 1000L, alice).addMessage("b", 2000L, alice));
        Activity act = open(from -> WhatsappChatDetailsActivity.start(from, chat("Family", PriorityApps.WHATSAPP, null), wa));
        swipe(act, "a");
        assertEquals(asList("b"), texts(act));
        // A swipe sets the stored message inactive while the undo snackbar is up; undo sets it
        // active again.
        assertEquals(asList(false), activeOfA());
        undo(act);
        assertEquals(asList("a", "b"), texts(act));
        assertEquals(asList(true), activeOfA());
        swipe(act, "a");
        // After the snackbar times out the stored message is gone, so no record matches.
        idle(10); // the snackbar times out
        assertEquals(asList(), activeOfA());
        assertEquals(asList("b"), texts(act));

        // start(Context, AppItem): the kept images and videos as media cards
        File kept = new File(CustomEnvironment.getExternalStorageDirectory(), "revine-media-storage/WhatsApp/Media");
        String image = keep(new File(kept, "WhatsApp Images/p.jpg"), 1000L);
        String video = keep(new File(kept, "WhatsApp Video/v.mp4"), 2000L);
        keep(new File(kept, "WhatsApp Images/notes.txt"), 3000L);
        // The start overload that takes only the AppItem lists the kept media files; they appear
        // in order of modification time.
        act = open(from -> WhatsappChatDetailsActivity.start(from, wa));
        assertEquals(asList(image, video), texts(act));
        assertTrue(adapter(act).getCard(position(act, image)).getProvider() instanceof ImageMediaCardProvider);
        assertTrue(adapter(act).getCard(position(act, video)).getProvider() instanceof VideoMediaCardProvider);
        tap(act, image); // the image opens in the viewer, the video in a player
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The view intent the video card is expected to send: a FileProvider uri for the file and
        // its MIME type from FileShareHelper.
        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(act,
                "com.alroto.android.revine.fileprovider", new File(video)), FileShareHelper.getMimeType(new File(video)));
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "player";
        player.activityInfo.name = "Player";
        // A player activity is registered for that intent so it resolves and the tap can start it.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(play, player);
        tap(act, video);
        assertEquals(play.getData(), shadowOf(act).getNextStartedActivity().getData());
        // The same uri and type with ACTION_SEND is made resolvable so share can attach the file
        // as EXTRA_STREAM.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(play).setAction(Intent.ACTION_SEND), player);
        longPress(act, video, R.id.linlay_options_share); // the file goes along as the attachment
        assertEquals(play.getData(), shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        swipe(act, image);
        assertEquals(asList(video), texts(act));
        // After a swipe the card leaves the list but its file is kept while the undo snackbar is
        // up.
        assertTrue(new File(image).exists());
        swipe(act, video); // the next delete dismisses the first snackbar
        // Swiping the next card dismisses the first snackbar, and only then is the image file
        // deleted.
        assertFalse(new File(image).exists());
        undo(act);
        assertEquals(asList(video), texts(act));
        // Undo brings back the video card and its file is still there.
        assertTrue(new File(video).exists());
    }

    /**
     * Saves the app as selected, rebuilds the monitoring filter so the service accepts its
     * notifications, creates the service and returns an unmanaged copy of the stored AppItem.
     */
    private AppItem select(PriorityApps app) {
        AppItem appItem = new AppItem(app.getPack());
        appItem.setSelected(true);
        new AppItemDbDataSource().save(appItem);
        MonitoringConfig.getInstance().updateFilter();
        service = Robolectric.setupService(NotificationService.class);
        return new AppItemDbDataSource().findByPackageNameAsUnmanaged(app.getPack());
    }

    private static ChatItem chat(String name, PriorityApps app, String phone) {
        return new ChatItem(name, app.getPack(), null, app, phone);
    }

    /** Posts a notification to the app's listener and lets it store and broadcast it. */
    private void post(PriorityApps app, String tag, String title, Object textOrStyle) {
        // A notification on channel "c" with a small icon and the given title; the argument is a
        // Notification.Style or else a plain text.
        Notification.Builder builder = new Notification.Builder(ctx, "c").setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title);
        if (textOrStyle instanceof Notification.Style) builder.setStyle((Notification.Style) textOrStyle);
        else builder.setContentText((String) textOrStyle);
        // Wraps it with the app's package, id 1, the given tag and this process's uid and user,
        // then posts it to the service.
        service.onNotificationPosted(new StatusBarNotification(app.getPack(), app.getPack(), 1, tag, Process.myUid(), 0, builder.build(), Process.myUserHandle(), null, 0));
        // Drains the background handler's looper where the storing runs, then the main looper
        // where the screen is updated.
        shadowOf(HandlerManager.getInstance().getBgHandler().getLooper()).idle();
        idle(0);
    }

    /**
     * A plain activity plays the caller; the intent the start method fires from it is then used to
     * build the activity class named in that intent.
     */
    private static Activity open(Consumer<Activity> start) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Advances the main looper's clock by the given seconds, running tasks due by then; idle(0)
     * runs only those already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The active flag of every stored message with text "a"; the list is empty once the record is
     * deleted.
     */
    private static List<Boolean> activeOfA() {
        List<Boolean> active = new ArrayList<>();
        for (WaMessage m : RealmConfigHolder.getInstance().getMainRealm().where(WaMessage.class).equalTo("text", "a").findAll()) active.add(m.isActive());
        return active;
    }

    private static MaterialListAdapter adapter(Activity act) {
        return ((MaterialListView) act.findViewById(R.id.ml_apps)).getAdapter();
    }

    private static String label(Card card) {
        ChatDetail detail = card.getTag() instanceof ChatDetail ? (ChatDetail) card.getTag() : null;
        // A card's label is its media file path if it has one, else its text; cards without a
        // ChatDetail tag give null and are skipped by texts().
        return detail == null ? null : detail.getMediaFilePath() != null ? detail.getMediaFilePath() : detail.getText();
    }

    /** The shown messages (a text, or a media card's file), top to bottom. */
    private static List<String> texts(Activity act) {
        idle(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter(act).getItemCount(); i++) {
            if (label(adapter(act).getCard(i)) != null) texts.add(label(adapter(act).getCard(i)));
        }
        return texts;
    }

    /**
     * Linear search for the first card with that label; the label must be on a card, or getCard is
     * asked for a position past the end.
     */
    private static int position(Activity act, String text) {
        int i = 0;
        while (!text.equals(label(adapter(act).getCard(i)))) i++;
        return i;
    }

    /** A swipe dismisses the card as Card.dismiss() does. */
    private static void swipe(Activity act, String text) {
        // Dismisses the card, then idles one second so the removal and the snackbar are processed.
        adapter(act).getCard(position(act, text)).dismiss();
        idle(1);
    }

    private static void tap(Activity act, String file) {
        MaterialListView mlv = act.findViewById(R.id.ml_apps);
        // Clicks the card's image view; performClick returns true only if a click listener is set
        // on it.
        assertTrue(mlv.findViewHolderForAdapterPosition(position(act, file)).itemView.findViewById(R.id.image).performClick());
        idle(0);
    }

        /**
         * Clicks the action of the snackbar shown in the activity, then idles one second.
         */
        private static void undo(Activity act) {
        act.findViewById(R.id.snackbar_action).performClick();
        idle(1);
    }

    private static void longPress(Activity act, String text, int option) {
        MaterialListView mlv = act.findViewById(R.id.ml_apps);
        int pos = position(act, text);
        // Scrolling first makes sure a view holder exists for the position before the long press.
        mlv.scrollToPosition(pos);
        idle(0);
        assertTrue(mlv.findViewHolderForAdapterPosition(pos).itemView.performLongClick());
        // The long press opens an options dialog; the chosen option is clicked in the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle(1);
    }

    /**
     * Creates the file with its parent directories and sets its modification time, which orders
     * the media cards; the absolute path returned is the label its card shows.
     */
    private static String keep(File file, long modified) throws Exception {
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile() && file.setLastModified(modified));
        return file.getAbsolutePath();
    }
}
