/*
 * Sends named events to Firebase Analytics after normalizing the name; the static context must be
 * set before trackEvent, which otherwise throws IllegalStateException.
 */
package app.wallpaper.cache.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventTracker {
    public static volatile EventTracker instance;
    public static Context context;
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }
    public void trackEvent(String event){
        if(context==null){
            throw new IllegalStateException("FirebaseTracker should be initialzed first.");
        }

        // Names over 40 characters keep their first 39, and trimming happens before whitespace
        // removal, so "Open Clock Screen" is logged as "openclockscreen".
        if(event.length()>40){
            event = event.substring(0, 39);
        }
        event = event.replaceAll("\\s*","");
        FirebaseAnalytics.getInstance(context).logEvent(event.toLowerCase(),null);
    }

}
