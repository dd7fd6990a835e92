/*
 * Logs an analytics event through the EventTracker singleton each time a page is selected in the
 * FourD activity's pager. The scroll callbacks do nothing, and the activity passed to the
 * constructor is discarded.
 */
package app.wallpaper.ui;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import app.wallpaper.cache.analytics.EventTracker;

public class FourDPageSelectListener implements ViewPager.OnPageChangeListener {
    public FourDPageSelectListener(FourDActivity activity) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        EventTracker tracker = EventTracker.getInstance();
        // Each position from -1 to 3 logs one fixed name, the _show form of TabClickListener's
        // _click names (1 logs live_show). Any other position logs nothing.
        switch (position) {
            case -1:
                tracker.trackEvent("cate_show");
                break;
            case 0:
                tracker.trackEvent("three_d_show");
                break;
            case 1:
                tracker.trackEvent("live_show");
                break;
            case 2:
                tracker.trackEvent("fourk_show");
                break;
            case 3:
                tracker.trackEvent("clock_show");
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
