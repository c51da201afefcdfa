package com.alroto.android.revine.utils.constants;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared constants.
 */
public class C {

    /**
     * Long date and time in international order; a formatted value parses back to the same second.
     */
    public static final String DF_LONG_INT = "yyyy-MM-dd HH:mm:ss";

    // a new instance per call, since SimpleDateFormat is not thread safe
    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
