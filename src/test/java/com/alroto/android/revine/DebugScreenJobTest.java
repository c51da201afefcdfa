/*
 * Robolectric test of the debug screen MyTestActivity. It saves one active and one inactive
 * notification, then checks that the count shows only active rows and rises after a received
 * broadcast. It also checks the three buttons: notification-listener settings, the main screen,
 * and the purchase. Last, it checks that a destroyed screen ignores further broadcasts. Purchases
 * recorded in TestBilling are cleared after each test.
 */
package com.alroto.android.revine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.TestBilling;
import com.alroto.android.revine.in_app.InApp;
import com.alroto.android.revine.in_app.InAppProduct;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastType;
import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

public class DebugScreenJobTest extends AppTestBase {

    @After
    public void noPurchases() {
        // Keeps this test's remove-ads purchase from making later tests start as pro.
        TestBilling.clear();
    }

    @Test
    public void showsActiveCountReloadsOnBroadcastAndItsThreeButtonsWork() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        save(true);
        save(false);
        ActivityController<MyTestActivity> controller = Robolectric.buildActivity(MyTestActivity.class).setup();
        MyTestActivity screen = controller.get();
        ShadowLooper.idleMainLooper();
        TextView count = screen.findViewById(R.id.tmp_all_notis_count);
        // One active and one inactive row are saved; "1" shows that inactive rows are not counted.
        assertEquals("1", count.getText().toString());

        // The newly saved active row is also the broadcast's payload, and after idling the count
        // reads "2".
        new BroadcastHelper(app).sendBroadcast(save(true), BroadcastType.NOTIFICATION_RECEIVED);
        ShadowLooper.idleMainLooper();
        assertEquals("2", count.getText().toString());

        click(screen, R.id.btn_notiaccess);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        click(screen, R.id.btn_launch_main);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertEquals(InApp.ProState.NOT_PRO, InApp.getProState());
        // The purchase is only recorded here; the pro state changes once the purchase button makes
        // InApp check again.
        TestBilling.pay(InAppProduct.REMOVE_ADS.getSku());
        click(screen, R.id.btn_launch_purchase);
        assertEquals(InApp.ProState.PRO, InApp.getProState());

        controller.destroy(); // a closed screen no longer reloads
        new BroadcastHelper(app).sendBroadcast(save(true), BroadcastType.NOTIFICATION_RECEIVED);
        ShadowLooper.idleMainLooper();
        // The database now holds three active rows, yet the text still reads "2".
        assertEquals("2", count.getText().toString());
    }

    private static MyNotification save(boolean active) {
        MyNotification n = new MyNotification();
        n.setPackageName("com.viber.voip");
        n.setTitle("Anna");
        n.setReceived(new Date());
        n.setActive(active);
        // Returns the saved object so the caller can broadcast it.
        return new MyNotificationDbDataSource().saveOnCurrentThread(n);
    }

    private static void click(MyTestActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles after each click so the work the click posted finishes before the assertions.
        ShadowLooper.idleMainLooper();
    }
}
