/*
 * Forwards events to the Facebook AppEventsLogger in the static logger field, which this class
 * never assigns; while it is null every method returns without acting. Plain events, achievement
 * unlocks with a description, and content views are sent, and exceptions from the logger never
 * reach the caller.
 */
package app.wallpaper.cache.analytics;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

public class FacebookTracker {

    public static volatile FacebookTracker instance;
    public static AppEventsLogger logger;


    public static FacebookTracker getInstance() {
        if (instance == null) {
            synchronized (FacebookTracker.class) {
                if (instance == null) {
                    instance = new FacebookTracker();
                }
            }
        }
        return instance;
    }
    public void trackEvent(String event){
        if(logger ==null){
            return;
        }
        try {
            // Exceptions here are swallowed silently, and the debug log below still runs after a
            // failed call.
            logger.logEvent(event);
        }catch (Exception e){

        }
        Log.d("FacebookTracker", "track "+event);
    }

    public void trackAchievement(String description){
        if(logger==null){
            return;
        }
        try {
            Bundle params = new Bundle();
            params.putString("fb_description", description);
            logger.logEvent("fb_mobile_achievement_unlocked", params);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void trackContentView(String content){
        if(logger==null){
            return;
        }
        try {
            Bundle params = new Bundle();
            params.putString("fb_content_type", "product");
            params.putString("fb_content", content);
            params.putString("fb_content_id", "a");
            params.putString("fb_currency", "USD");
            // Logs one content view with value 1.0 and fixed type "product", id "a" and currency
            // USD; only fb_content follows the argument.
            logger.logEvent("fb_mobile_content_view", 1.0, params);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
