/*
 * Checks NotificationDetailBasicActivity, opened with a stored notification's id in the
 * "_notification_id" extra. It shows each field of the notification in its own view, hides the
 * message card when there is no text, and chooses its icon from the notification's large icon,
 * then the app's stored icon, then the launcher icon. The delete menu finishes the activity with
 * RESULT_CODE_DELETED and the id; an id that finds no notification finishes it with
 * RESULT_CODE_INIT_ERROR.
 */
package com.alroto.android.revine.ui.notifications.notification_detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.R;
import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.LargeIcon;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.utils.bitmaps.BitmapHelper;
import com.alroto.android.revine.utils.constants.C;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import static com.alroto.android.revine.ui.notifications.notification_list.common.GroupingRulesTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailJobTest extends AppTestBase {

    /**
     * Builds and sets up the detail activity with the given id as a Long extra.
     */
    private static NotificationDetailBasicActivity open(Long id) {
        Intent intent = new Intent().putExtra("_notification_id", id);
        return Robolectric.buildActivity(NotificationDetailBasicActivity.class, intent).setup().get();
    }

    /**
     * Saves an AppItem whose app name equals its package; the icon is set only when one is passed.
     */
    private static void storeApp(String pack, Bitmap icon) {
        AppItem app = new AppItem();
        app.setPackageName(pack);
        app.setAppName(pack);
        if (icon != null) app.setIcon(icon);
        new AppItemDbDataSource().save(app);
    }

    /**
     * The width of the bitmap in the icon view tells which source was used: 7 for the large icon,
     * 5 for the app icon, otherwise the launcher icon's intrinsic width.
     */
    private static int iconWidth(NotificationDetailBasicActivity a) {
        return ((BitmapDrawable) a.<ImageView>findViewById(R.id.icon_circle).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsEveryFieldAndMenuDeleteReturnsTheId() {
        storeApp("org.chat", null);
        MyNotification n = new MyNotification();
        n.setPackageName("org.chat");
        n.setAppName("Chat");
        n.setTitle("Ann");
        n.setText("see you");
        n.setSubTtext("2 new");
        n.setReceived(new Date(1718445600000L));
        n.setActive(true);
        // The saved notification is taken back so that n.getId() holds the stored id.
        n = new MyNotificationDbDataSource().saveOnCurrentThread(n);

        NotificationDetailBasicActivity a = open(n.getId());
        // Expected texts paired index by index with the view ids on the next line; the received
        // time is formatted with C.DF_LONG_INT.
        String[] shown = {"Ann", "see you", "2 new", "org.chat", "Chat", C.getDateFormat(C.DF_LONG_INT).format(n.getReceived())};
        int[] ids = {R.id.tv_title, R.id.tv_text, R.id.tv_subtext, R.id.tv_package_name, R.id.tv_app_name, R.id.tv_received};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], a.<TextView>findViewById(ids[i]).getText().toString());
        }

        // The delete menu item finishes the activity and returns RESULT_CODE_DELETED with the same
        // id in the result extra.
        shadowOf(a).clickMenuItem(R.id.menu_delete_item);
        assertTrue(a.isFinishing());
        assertEquals(NotificationDetailBasicActivity.RESULT_CODE_DELETED, shadowOf(a).getResultCode());
        assertEquals(n.getId(), shadowOf(a).getResultIntent().getSerializableExtra("_notification_id"));
    }

    @Test
    public void aTitleWithoutTextStaysShown() {
        storeApp("org.phone", null);
        // A stored notification with a title and a null text: the title view stays shown and the
        // message card is hidden.
        NotificationDetailBasicActivity a = open(store("org.phone", "Missed call from Zoli", null, new Date()).getId());
        assertTrue(a.findViewById(R.id.tv_title).isShown());
        assertFalse(a.findViewById(R.id.cv_message).isShown());
    }

    @Test
    public void iconFallsBackFromLargeIconToAppIconToLauncher() {
        storeApp("org.chat", Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
        storeApp("org.plain", null);
        MyNotification withLarge = new MyNotification();
        withLarge.setPackageName("org.chat");
        // The large icon is stored as a byte array made from a 7 by 7 bitmap.
        withLarge.setLargeIcon(new LargeIcon(BitmapHelper.bitmapToByteArray(Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888))));
        MyNotification withoutLarge = new MyNotification();
        withoutLarge.setPackageName("org.chat");
        MyNotification appWithoutIcon = new MyNotification();
        appWithoutIcon.setPackageName("org.plain");
        for (MyNotification n : new MyNotification[]{withLarge, withoutLarge, appWithoutIcon}) {
            n.setReceived(new Date());
            n.setActive(true);
            // The ids of these three objects are read after the save, which the checks below
            // depend on.
            new MyNotificationDbDataSource().saveOnCurrentThread(n);
        }

        assertEquals(7, iconWidth(open(withLarge.getId())));
        assertEquals(5, iconWidth(open(withoutLarge.getId())));
        NotificationDetailBasicActivity a = open(appWithoutIcon.getId());
        // The launcher icon's width is read from the activity's own resources so the check holds
        // on any screen density.
        int launcherWidth = ContextCompat.getDrawable(a, R.mipmap.ic_launcher).getIntrinsicWidth();
        assertEquals(launcherWidth, iconWidth(a));
    }

    @Test
    public void missingNotificationClosesWithResult8() {
        store("org.chat", "Ann", "hi", new Date());
        // Opens with an id that finds no stored notification; the activity finishes at once with
        // RESULT_CODE_INIT_ERROR.
        NotificationDetailBasicActivity a = open(404L);
        assertTrue(a.isFinishing());
        assertEquals(NotificationDetailBasicActivity.RESULT_CODE_INIT_ERROR, shadowOf(a).getResultCode());
    }
}
