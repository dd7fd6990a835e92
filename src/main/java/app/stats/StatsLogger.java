package app.stats;

import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;

/**
 * Logs one event to both trackers: the Facebook name and the Firebase name.
 */
public class StatsLogger {

    public static void logEvent(String fbName, String firebaseName) {
        FacebookTracker.getInstance().trackEvent(fbName);
        EventTracker.getInstance().trackEvent(firebaseName);
    }
}
