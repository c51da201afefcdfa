/*
 * Finds day and minute boundaries with commons-lang DateUtils, using the default time zone of
 * Calendar.
 */
package com.alroto.android.revine.utils.time;

import org.apache.commons.lang3.time.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    // 00:00:00.000 of the same day
    public static Date getDateStart(Date date) {
        return DateUtils.truncate(date, Calendar.DATE);
    }

    // 23:59:59.999 of the same day
    public static Date getDateEnd(Date date) {
        // The next midnight minus one millisecond. For example, 10 May 14:30 gives 11 May 00:00,
        // which then gives 10 May 23:59:59.999.
        return DateUtils.addMilliseconds(DateUtils.addDays(getDateStart(date), 1), -1);
    }

    public static boolean isTheSameMinute(Date date1, Date date2) {
        // 12:05:01 and 12:05:59 match; 12:05:59 and 12:06:00 do not.
        return DateUtils.truncatedEquals(date1, date2, Calendar.MINUTE);
    }
}
