/*
 * Handles taps in the clock wallpaper list. It records the tapped position on ClockFragment and
 * logs a click event. It then either shows the reward prompt for a locked item or opens that
 * item's preview.
 */
package app.clock.wallpaper;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.list.BaseWallpaperAdapter;

public final class ClockItemClickListener implements BaseWallpaperAdapter.ItemClickListener {
    public final ClockFragment fragment;

    public ClockItemClickListener(ClockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, int itemViewType, Object data) {
        ClockFragment clockFragment = fragment;
        ClockWallpaperItem item = (ClockWallpaperItem) data;
        clockFragment.pendingPosition = position;
        EventTracker.getInstance().trackEvent("img_clock_click");
        // All four checks must pass for the prompt to show. A locked item still opens its preview
        // directly when ads are off, when the reward flag is off, or when rewardLoader is null.
        if (GrayStatus.ad_on && item.isHasLock() && clockFragment.rewardLoader != null && GrayStatus.fourdwb_reward_ads) {
            clockFragment.rewardLoader.showMessage(fragment.getString(R.string.add_this_wallpaper_to_phone));
            EventTracker.getInstance().trackEvent("clock_popup_show");
        } else {
            clockFragment.openPreview(item);
        }
    }
}
