/*
 * Stores notifications for today and the day before, opens the all-notifications tab of
 * MainActivity and checks what its day list shows. The three same-titled notifications from one
 * package arrive 25 and 30 seconds apart and are expected as one card with a time range. The test
 * also checks day paging, icon visibility when a row is re-rendered for another card, swipe
 * dismissal with snackbar undo, and a delete in the detail screen that reaches the list through
 * the activity result. The helpers read the laid-out MaterialListView through root, so they only
 * work once the test has assigned it.
 */
package com.alroto.android.revine.ui.all_notifications;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.NotificationService;
import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.ui.notifications.notification_detail.NotificationDetailBasicActivity;
import com.alroto.android.revine.utils.localization.LocaleHelper;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.alroto.android.revine.utils.time.DateHelper;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.alroto.android.revine.ui.notifications.notification_list.common.GroupingRulesTest.store;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so the whole day list is laid out. */
@Config(qualifiers = "h1200dp")
public class AllNotificationsJobTest extends AppTestBase {

    /**
     * Root view of the tab's fragment, assigned in the test after navigation; cards(), shown() and
     * click() all search within it.
     */
    private View root;

    /**
     * Offsets a day start by hours and seconds; hour * 3600_000L widens to long before adding.
     * Example: at(today, 10, 65) is 10 hours plus 65 seconds, so 10:01:05 on that day.
     */
    private static Date at(Date day, int hour, int second) {
        return new Date(day.getTime() + hour * 3600_000L + second * 1000L);
    }

    /** The notification cards on screen (ad cards skipped), as the list lays them out. */
    private List<View> cards() {
        // Runs pending main-thread work first so adapter changes made by the previous action are
        // laid out before the children are read.
        ShadowLooper.idleMainLooper();
        MaterialListView mlv = root.findViewById(R.id.mlv);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < mlv.getChildCount(); i++) {
            // Only laid-out children are visited, so a card off screen would be missed; the tall
            // screen qualifier keeps every card on screen. A child counts as a notification card
            // only if it contains an R.id.title view.
            if (mlv.getChildAt(i).findViewById(R.id.title) != null) cards.add(mlv.getChildAt(i));
        }
        return cards;
    }

    private List<String> shown(int id) {
        List<String> texts = new ArrayList<>();
        // Gives one text per card, top to bottom; the cast expects the id to be a TextView inside
        // every card.
        for (View card : cards()) texts.add(((TextView) card.findViewById(id)).getText().toString());
        return texts;
    }

    private void click(int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string, or null when none does; used to find the snackbar's undo action in the window.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void dayListGroupsRepeatsPagesDaysUndoesSwipesAndDeletesFromDetail() {
        Application app = ApplicationProvider.getApplicationContext();
        // Lists NotificationService as an enabled notification listener in the secure settings;
        // this and the preference below are set before MainActivity is built.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_finished", true);
        Date today = DateHelper.getDateStart(new Date());
        // The start of the previous day, found by taking the day start of the millisecond just
        // before today's start.
        Date yesterday = DateHelper.getDateStart(new Date(today.getTime() - 1));
        store("com.whatsapp", "Ann", "hello", at(today, 8, 0));
        store("com.viber.voip", "Bob", "call me", at(today, 9, 0));
        // Three same-titled notifications at 10:00:10, 10:00:40 and 10:01:05; they are expected to
        // show as the single first card.
        for (int second : new int[]{10, 40, 65}) store("org.mail", "Inbox", "new mail", at(today, 10, second));
        store("com.whatsapp", "Old", "from yesterday", at(yesterday, 12, 0));
        AppItem viber = new AppItem();
        viber.setPackageName("com.viber.voip");
        // Only this package gets an app icon; the other packages have none, which the icon checks
        // below rely on.
        viber.setIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        new AppItemDbDataSource().save(viber);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.nav_view).setSelectedItemId(R.id.navigation_all_noti);
        ShadowLooper.idleMainLooper();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The tab's root view comes from the primary navigation fragment inside the nav host
        // fragment.
        root = host.getChildFragmentManager().getPrimaryNavigationFragment().getView();

        // Newest first: the group ending at 10:01:05, then 9:00, then 8:00; yesterday's
        // notification is absent.
        assertEquals(Arrays.asList("Inbox", "Bob", "Ann"), shown(R.id.title));
        // The group's time reads latest " - " earliest, formatted by LocaleHelper.
        assertEquals(LocaleHelper.getFormatedTime(at(today, 10, 65)) + " - " + LocaleHelper.getFormatedTime(at(today, 10, 10)), shown(R.id.dt_time).get(0));
        String todayLabel = root.<TextView>findViewById(R.id.tv_selectedDate).getText().toString();
        // The previous day shows only yesterday's single notification.
        click(R.id.iv_prevday);
        assertEquals(Arrays.asList("Old"), shown(R.id.title));
        click(R.id.iv_nextday);
        click(R.id.iv_nextday);
        // Two steps forward after one back still show today's label, so forward paging stops at
        // today.
        assertEquals(todayLabel, root.<TextView>findViewById(R.id.tv_selectedDate).getText().toString());
        assertEquals(Arrays.asList("Inbox", "Bob", "Ann"), shown(R.id.title));
        // Ann's row (no icon) recycled for Bob, whose app has an icon: the icon shows
        MaterialListView mlv = root.findViewById(R.id.mlv);
        View ann = cards().get(2);
        // The third card's app has no icon, so its icon view is INVISIBLE.
        assertEquals(View.INVISIBLE, ann.findViewById(R.id.icon).getVisibility());
        Card bob = mlv.getAdapter().getCard(mlv.getChildAdapterPosition(cards().get(1)));
        // Renders the second card into the third card's view, as a recycled row would be; the icon
        // must turn VISIBLE, so render has to set the visibility each time.
        bob.getProvider().render(ann, bob);
        assertEquals(View.VISIBLE, ann.findViewById(R.id.icon).getVisibility());

        // Dismisses the grouped first card as a swipe would; all three of its notifications leave
        // the list together.
        root.<MaterialListView>findViewById(R.id.mlv).getAdapter().getCard(0).dismiss();
        assertEquals(Arrays.asList("Bob", "Ann"), shown(R.id.title));
        // The undo action is found by its text in the activity's window, then clicked to restore
        // the group.
        withText(main.getWindow().getDecorView(), main.getString(R.string.snackbar_action_undo)).performClick();
        assertEquals(Arrays.asList("Inbox", "Bob", "Ann"), shown(R.id.title));

        // Tapping the second card starts the detail screen for a result with the all-notifications
        // request code.
        cards().get(1).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_NOTIFICATION_DETAIL_FROM_ALL_NOTI_FRAGMENT, forResult.requestCode);
        NotificationDetailBasicActivity detail = Robolectric.buildActivity(NotificationDetailBasicActivity.class, forResult.intent).setup().get();
        shadowOf(detail).clickMenuItem(R.id.menu_delete_item);
        // The detail activity's result is fed back to MainActivity; the list must then drop the
        // deleted card and keep the others in order.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(Arrays.asList("Inbox", "Ann"), shown(R.id.title));
    }
}
