/*
 * Handles taps on lighting wallpaper items. It logs click events and records the tapped position
 * on the fragment. It then shows the rewarded-ad prompt for a locked item, or opens the item's
 * preview.
 */
package app.clock.wallpaper;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.dialog.RewardedAdDialog;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;
import app.wallpaper.list.BaseWallpaperAdapter.ItemClickListener;

public final class LightingClickListener implements ItemClickListener {
    public final LightingFragment fragment;

    public LightingClickListener(LightingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int clickPosition, int position, Object item) {
        LightingFragment lightingFragment = this.fragment;
        LightingWallpaperItem.DataBean bean = (LightingWallpaperItem.DataBean) item;
        EventTracker.getInstance().trackEvent("img_live_click");
        EventTracker.getInstance().trackEvent("click_lighting_img_" + bean.getId());
        // Set on every tap, before the branch, so it is current whichever path follows.
        lightingFragment.rewardPosition = clickPosition;
        RewardedAdDialog dialog;
        // All four checks must pass for the prompt; for example, with reward ads disabled a locked
        // item opens the preview as if it were unlocked.
        if (GrayStatus.ad_on && bean.hasLock() && (dialog = lightingFragment.rewardAd) != null && GrayStatus.fourdwb_reward_ads) {
            dialog.showMessage(lightingFragment.getString(R.string.add_this_wallpaper_to_phone));
            EventTracker.getInstance().trackEvent("live_popup_show");
        } else {
            lightingFragment.openPreview(position, bean);
        }

        // These two events are logged after either branch, so they also follow a shown prompt.
        FacebookTracker.getInstance().trackAchievement(lightingFragment.getString(R.string.fb_content_event_decription));
        EventTracker.getInstance().trackEvent("img_all_click");
    }
}
