/*
 * Robolectric tests of ads and the remove-ads purchase. startMain opens the main screen,
 * saveNotifications stores notifications of one package for today, and openList opens that
 * package's list from the main screen. adSlots then reports which notification follows each ad
 * card. The tests cover three things: the cross-promotion dialog and its cooldown, where the
 * banner and native ad cards appear, and how a purchase recorded in TestBilling hides the
 * remove-ads menu item and the ad cards. AppTestBase drops the singletons and the database after
 * each test, so every test starts unpaid and empty.
 */
package com.alroto.android.revine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.cross_promotion.CPManager;
import com.alroto.android.revine.notification_handling.NotificationService;
import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.ui.notifications.notification_list.ActivityLoader;
import com.alroto.android.revine.ui.notifications.notification_list.common.NotificationListCommonActivity;
import com.alroto.android.revine.ui.notifications.notification_list.common.ads.NotificationListAdCardProvider;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.alroto.android.revine.utils.time.DateHelper;
import com.android.billingclient.api.TestBilling;
import com.dexafree.materialList.view.MaterialListView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.theophrast.fsdialog.ui.FSDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 (ads) and 13 (remove ads). */
public class AdsJobTest extends AppTestBase {

    /**
     * Every saved notification and the opened list use this package, so the list holds exactly the
     * saved rows.
     */
    private static final String APP = "com.viber.voip";

    /** The main screen as after the tutorial, with notification access, billing answered. */
    static ActivityController<MainActivity> startMain() {
        Context ctx = ApplicationProvider.getApplicationContext();
        // Puts this app's listener into the secure setting that lists granted notification
        // listeners.
        Settings.Secure.putString(ctx.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(ctx, NotificationService.class).flattenToString());
        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_finished", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the start posted to the main looper before the caller inspects the screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** count notifications of today, "msg 0" the newest. */
    private static void saveNotifications(int count) {
        long dayStart = DateHelper.getDateStart(new Date()).getTime();
        for (int i = 0; i < count; i++) {
            MyNotification n = new MyNotification();
            n.setPackageName(APP);
            n.setTitle("Ann");
            n.setText("msg " + i);
            n.setActive(true);
            // Times are dayStart plus (1000 - i) seconds. i = 0 gives 00:16:40 and i = 44 gives
            // 00:15:56, so a lower i is newer and every row stays within today.
            n.setReceived(new Date(dayStart + (1000 - i) * 1000L));
            // Saves on the test thread, so the rows exist before the list loads them.
            new MyNotificationDbDataSource().saveOnCurrentThread(n);
        }
    }

    private static ActivityController<NotificationListCommonActivity> openList(Activity main) {
        AppItem item = new AppItem();
        item.setPackageName(APP);
        // The list is started the way the app starts it. Building the activity from the intent
        // caught on main's shadow gives it the extras that ActivityLoader set.
        new ActivityLoader(main).loadForAppItem(item);
        return Robolectric.buildActivity(NotificationListCommonActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The notification card that follows each ad card. */
    private static List<String> adSlots(MaterialListView mlv) {
        List<String> slots = new ArrayList<>();
        // Stops one card before the end because the card after an ad is read at i + 1. An ad that
        // is the last card is not reported.
        for (int i = 0; i < mlv.getAdapter().getItemCount() - 1; i++) {
            if (mlv.getAdapter().getCard(i).getProvider() instanceof NotificationListAdCardProvider) {
                // The card's tag is the MyNotification it shows; its text names the slot.
                slots.add(((MyNotification) mlv.getAdapter().getCard(i + 1).getTag()).getText());
            }
        }
        return slots;
    }

    @Test
    public void crossPromotionShowsForAnUnpaidUserThenWaitsOutItsCooldown() {
        MainActivity main = startMain().get();
        new CPManager(main).promote();
        Dialog promo = ShadowDialog.getLatestDialog();
        // An unpaid user's first promote shows a full-screen dialog.
        assertTrue(promo instanceof FSDialog && promo.isShowing());
        promo.dismiss();
        new CPManager(main).promote();
        // A second promote straight after dismissing opens no new dialog, so the latest dialog is
        // still the first one.
        assertSame(promo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerAndNativeAdCardsAtConfiguredSlots() {
        MainActivity main = startMain().get();
        // The banner container has at least one child once the main screen has started.
        assertTrue(((ViewGroup) main.findViewById(R.id.adBannerView)).getChildCount() > 0);
        saveNotifications(45);

        MaterialListView mlv = openList(main).get().findViewById(R.id.mlv);
        // With 45 notifications in newest-first order, the first ad comes after three
        // notifications. Each later ad follows 19 more: msg 3 to msg 21, then msg 22 to msg 40.
        assertEquals(Arrays.asList("msg 3", "msg 22", "msg 41"), adSlots(mlv));
        TextView adTitle = mlv.findViewById(R.id.tv_native_ad_title);
        // The title is shown and filled, so the ad pool held an ad when the first ad card was
        // bound.
        assertTrue(adTitle.isShown() && adTitle.getText().length() > 0);

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_all_noti);
        ShadowLooper.idleMainLooper();
        // The main screen's all-notifications list puts its single ad before msg 19, not where the
        // per-app list puts its ads.
        assertEquals(Collections.singletonList("msg 19"), adSlots(main.findViewById(R.id.mlv)));
    }

    @Test
    public void removeAdsPurchaseHidesMenuAndStopsAdCardsOnlyWhenPaid() {
        MainActivity main = startMain().get();
        saveNotifications(5);
        ActivityController<NotificationListCommonActivity> list = openList(main);
        MaterialListView mlv = list.get().findViewById(R.id.mlv);
        try {
            // This first attempt is unpaid, so the menu item stays visible and the ad card
            // remains.
            buyRemoveAds(main);
            assertTrue(removeAdsItem(main).isVisible());
            // Pausing and resuming makes the list rebuild its cards. With five notifications only
            // the msg 3 slot exists.
            list.pause().resume();
            assertEquals(Collections.singletonList("msg 3"), adSlots(mlv));

            // The recorded purchase is what the next billing query reports as paid.
            TestBilling.pay("remove_ads");
            buyRemoveAds(main);
            assertFalse(removeAdsItem(main).isVisible());
            list.pause().resume();
            assertEquals(Collections.emptyList(), adSlots(mlv));
        } finally {
            // Clearing in finally keeps the purchase from leaking into later tests when an
            // assertion fails.
            TestBilling.clear();
        }
    }

    private static void buyRemoveAds(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_remove_ads);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_purchase_pro).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MenuItem removeAdsItem(MainActivity main) {
        // The first Toolbar in the window holds the main screen's menu.
        return find(main.getWindow().getDecorView(), Toolbar.class, null).getMenu().findItem(R.id.menu_remove_ads);
    }

    /**
     * Searches depth-first and returns the first view of the given type whose text matches, or any
     * text when text is null. When text is given, type must be a TextView kind, since the view is
     * cast to TextView.
     */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        // The instanceof test in the condition ends the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }
}
