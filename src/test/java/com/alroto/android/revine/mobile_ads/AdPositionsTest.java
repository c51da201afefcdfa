/*
 * Lists every index in a list of a given size where MobileAdManagerHMS.shouldInsertAdNow answers
 * true. The billing state is set through MobileAdSkuChecker queries between the checks.
 */
package com.alroto.android.revine.mobile_ads;

import com.alroto.android.revine.AppTestBase;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestBilling;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 12's rules: where MobileAdManagerHMS places native ads, and only while they are needed. */
public class AdPositionsTest extends AppTestBase {

    @Test
    public void slotsFollowMainConfigOnlyWhileAdsAreNeeded() {
        MobileAdManagerHMS ads = MobileAdManagerHMS.getInstance();
        // Before any billing query, no index gets an ad.
        assertEquals("[]", slots(ads, false, 45)); // billing has not answered yet

        query(new ArrayList<>());
        // With no purchases and 45 items, ads go at index 3 and then every 19: 3, 22, 41.
        assertEquals("[3, 22, 41]", slots(ads, false, 45));
        // Reversed lists use the same spacing counted from the last index: with 30 items, 29 - 3 =
        // 26 and 29 - 22 = 7.
        assertEquals("[7, 26]", slots(ads, true, 30)); // chat lists count from their end
        // A 2-item list is shorter than the first offset, so the single ad goes at the last index,
        // or at index 0 when reversed.
        assertEquals("[1]", slots(ads, false, 2)); // too short: one ad at the far end
        assertEquals("[0]", slots(ads, true, 2));
        ads.setSpecialFragment(true);
        // In special-fragment mode the pattern becomes 19, then every 38.
        assertEquals("[19, 57]", slots(ads, false, 60));

        query(Collections.singletonList(TestBilling.purchase("other_product")));
        // A purchase of another product leaves ads in place; only the remove_ads purchase turns
        // them all off.
        assertEquals("[19, 57]", slots(ads, false, 60));
        query(Collections.singletonList(TestBilling.purchase("remove_ads")));
        assertEquals("[]", slots(ads, false, 60));
        assertEquals("[]", slots(ads, true, 2));
    }

    private static void query(List<Purchase> purchases) {
        // Sets the purchase list, attaches a no-op status listener, and runs the query, which
        // decides whether ads are needed.
        MobileAdSkuChecker.initialize().setPurchases(purchases).setMobileAdsStatusListener(needed -> { }).query();
    }

    private static String slots(MobileAdManagerHMS ads, boolean reversed, int size) {
        List<Integer> slots = new ArrayList<>();
        // Asks once per index with the same size and direction.
        for (int i = 0; i < size; i++) if (ads.shouldInsertAdNow(reversed, size, i)) slots.add(i);
        return slots.toString();
    }
}
