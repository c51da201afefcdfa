package com.alroto.android.revine.notification_handling.helpers;

import com.alroto.android.revine.notification_handling.entity.MyNotification;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the text that repeats of one notification share, so they can be grouped.
 */
public class ComparablePatternGenerator {

    private static final ComparablePatternGenerator ourInstance = new ComparablePatternGenerator();

    public static ComparablePatternGenerator getInstance() {
        return ourInstance;
    }

    private ComparablePatternGenerator() {
    }

    // package, title and text, each trimmed, lower-cased and with runs of whitespace made one space
    public String getBestPattern(MyNotification myNotification) {
        return normalise(myNotification.getPackageName()) + "|"
                + normalise(myNotification.getTitle()) + "|"
                + normalise(myNotification.getText());
    }

    private String normalise(String value) {
        return StringUtils.normalizeSpace(StringUtils.defaultString(value)).toLowerCase();
    }
}
