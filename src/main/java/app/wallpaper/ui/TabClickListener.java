/*
 * Logs a click analytics event for the tapped view and then selects the tab this listener was
 * built with.
 */
package app.wallpaper.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.wallpaper.cache.analytics.EventTracker;

public final class TabClickListener implements View.OnClickListener {
    public final TabLayout.Tab tab;

    public TabClickListener(TabLayout.Tab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be an Integer. A missing tag throws NullPointerException on unboxing and a
        // non-Integer tag throws ClassCastException; either way the tab is not selected.
        int tag = (Integer) v.getTag();
        EventTracker tracker = EventTracker.getInstance();
        // Tags from -1 to 3 each log one event name; any other tag logs nothing but still selects
        // the tab.
        switch (tag) {
            case -1:
                tracker.trackEvent("cate_click");
                break;
            case 0:
                tracker.trackEvent("three_d_click");
                break;
            case 1:
                tracker.trackEvent("live_click");
                break;
            case 2:
                tracker.trackEvent("fourk_click");
                break;
            case 3:
                tracker.trackEvent("clock_click");
                break;
        }
        tab.select();
    }
}
