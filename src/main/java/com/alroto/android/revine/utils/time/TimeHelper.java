/*
 * Millisecond duration constants, each built from the last, plus helpers for the order-independent
 * gap between two dates.
 */
package com.alroto.android.revine.utils.time;

import java.util.Date;

public class TimeHelper {

    public static final long SECOND_IN_MILLIS = 1000;
    public static final long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;
    public static final long TEN_MINUTES_IN_MILLIS = MINUTE_IN_MILLIS * 10;
    public static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;
    public static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;
    public static final long WEEK_IN_MILLIS = DAY_IN_MILLIS * 7;


    public static class Difference {

        /**
         * Null dates give -1 from getInMillis and so return false; the limit's sign is ignored.
         */
        public static boolean isLessThanMillis( final Date date_one, final Date date_two, final long limit_millis ) {
            final long difference = getInMillis( date_one, date_two );
            if ( difference < 0 ) {
                return false;
            } else {
                // Strict comparison: dates 60000 ms apart checked against MINUTE_IN_MILLIS give
                // false, while 59999 ms give true.
                return ( difference < Math.abs( limit_millis ) );
            }
        }



        public static long getInMillis( final Date date_one, final Date date_two ) {
            // -1 marks a missing date so callers can tell it apart from a real, absolute gap.
            if ( ( date_one == null ) || ( date_two == null ) ) {
                return -1;
            } else {
                return Math.abs( date_one.getTime() - date_two.getTime() );
            }
        }


    }


}
