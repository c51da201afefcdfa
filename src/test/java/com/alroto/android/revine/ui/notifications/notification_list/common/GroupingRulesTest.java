/*
 * Tests how NotificationListBasicUIRepository builds one day's list: near repeats of the same
 * notification fold into one group, and a day runs from local midnight to the last millisecond
 * before the next. The public store helper saves rows the way the app does, so other tests can
 * reuse it. Both tests save rows around a fixed date, query that date and compare the entries in
 * their newest-first order.
 */
package com.alroto.android.revine.ui.notifications.notification_list.common;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The day list's rules: repeats folded into groups, and the bounds of a day. */
public class GroupingRulesTest extends AppTestBase {

    /** Stores a notification as the app does (saveOnCurrentThread), with its received date. */
    public static MyNotification store(String pack, String title, String text, Date received) {
        MyNotification n = new MyNotification();
        n.setPackageName(pack);
        n.setAppName(pack);
        n.setTitle(title);
        n.setText(text);
        n.setReceived(received);
        n.setActive(true);
        return new MyNotificationDbDataSource().saveOnCurrentThread(n);
    }

    private static Date plusSeconds(Date date, int seconds) {
        // The 1000L keeps the product in long; int seconds times an int 1000 would overflow beyond
        // 2,147,483 s, about 24.8 days.
        return new Date(date.getTime() + seconds * 1000L);
    }

    @Test
    public void repeatsCloseInTimeFoldIntoOneGroupOthersStayApart() {
        // GregorianCalendar months are zero-based, hence Calendar.JUNE, and the date is in the
        // default time zone.
        Date t = new GregorianCalendar(2024, Calendar.JUNE, 15, 10, 0, 0).getTime();
        MyNotification first = store("org.mail", "Inbox", "new mail", t);
        // Differs from first only in case and spacing, yet the test expects it in the same group.
        MyNotification second = store("org.mail", "Inbox", " New  mail", plusSeconds(t, 30));
        MyNotification last = store("org.mail", "Inbox", "new mail", plusSeconds(t, 55));
        // Same text, but 11 minutes before first, so it stays an entry of its own.
        MyNotification farApart = store("org.mail", "Inbox", "new mail", plusSeconds(t, -11 * 60));
        // Close in time but with different text, so it also stays apart.
        MyNotification otherText = store("org.mail", "Inbox", "other mail", plusSeconds(t, 20));

        List<MyNotification> day = new NotificationListBasicUIRepository().getAllNotificationsForDate(t);

        // Five rows give three entries: the fold of first, second and last, then otherText, then
        // farApart.
        assertEquals(3, day.size());
        MyNotification group = day.get(0);
        // A group is represented by its newest member and carries all member ids, their count, and
        // the first and last received times.
        assertEquals(last.getId(), group.getId());
        assertEquals(new HashSet<>(Arrays.asList(first.getId(), second.getId(), last.getId())), new HashSet<>(group.getGroupedIds()));
        assertEquals(3, group.getCountOcc());
        assertEquals(t, group.getFirstOcc());
        assertEquals(last.getReceived(), group.getLastOcc());
        // Entries are ordered newest first, so otherText at t+20 s comes before farApart at t−11
        // min, and a single entry still lists its own id.
        assertEquals(Arrays.asList(otherText.getId()), day.get(1).getGroupedIds());
        assertEquals(Arrays.asList(farApart.getId()), day.get(2).getGroupedIds());
        assertEquals(1, day.get(2).getCountOcc());
    }

    @Test
    public void dayRunsFromMidnightToItsLastMillisecond() {
        Calendar c = new GregorianCalendar(2024, Calendar.JUNE, 15);
        Date midnight = c.getTime();
        // add(DATE, 1) reaches the next local midnight even on a 23 or 25 hour day, which adding
        // 24 hours would not.
        c.add(Calendar.DATE, 1);
        Date nextMidnight = c.getTime();
        // Rows 1 ms outside each end of the day check that both bounds are exact.
        store("org.mail", "day before", "a", new Date(midnight.getTime() - 1));
        store("org.mail", "first", "b", midnight);
        store("org.mail", "last", "c", new Date(nextMidnight.getTime() - 1));
        store("org.mail", "next day", "d", nextMidnight);

        List<String> titles = new ArrayList<>();
        // The query uses noon of that day, so the day is found from any time inside it.
        for (MyNotification n : new NotificationListBasicUIRepository().getAllNotificationsForDate(plusSeconds(midnight, 12 * 3600))) {
            titles.add(n.getTitle());
        }
        // Only the rows at midnight and at the last millisecond remain, newest first.
        assertEquals(Arrays.asList("last", "first"), titles);
    }
}
