// Stand-in for the Answers analytics library (keeps logged events in memory; sends nothing), written from this
// app's calls; not the real library.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers instance = new Answers();
    final List<String> events = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public synchronized void logContentView(ContentViewEvent event) {
        events.add(event.toString());
    }
}
