// Stand-in for Firebase Analytics: logEvent writes the event to android.util.Log and keeps its name.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One per process. Each logged event goes to the log and its name is appended to {@link #events}.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    /** Names of the events logged so far, oldest first. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Nothing is uploaded or validated, unlike Firebase Analytics.
        events.add(name);
        Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
    }
}
