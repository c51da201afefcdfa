// Stand-in for the Crashlytics crash reporter (keeps the latest log lines in memory; sends nothing), written
// from this app's calls; not the real library.
package com.crashlytics.android;

import java.util.ArrayDeque;

public class Crashlytics {

    private static final int MAX_LINES = 500;
    static final ArrayDeque<String> lines = new ArrayDeque<>();

    public static void log(String msg) {
        synchronized (lines) {
            if (lines.size() == MAX_LINES) lines.removeFirst();
            lines.addLast(msg);
        }
    }
}
