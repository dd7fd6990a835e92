/*
 * Handles taps on 4K wallpaper items. It logs click events and records the tapped position on the
 * fragment. It then shows the rewarded-ad prompt for a locked item, or opens the item's preview
 * directly.
 */
package app.clock.wallpaper;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.dialog.RewardedAdDialog;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;
import app.wallpaper.list.BaseWallpaperAdapter.ItemClickListener;

public final class FourKClickListener implements ItemClickListener {
    public final FourKFragment fragment;

    public FourKClickListener(FourKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int clickPosition, int position, Object item) {
        FourKFragment fourKFragment = this.fragment;
        FourKWallpaperItem.DataBean bean = (FourKWallpaperItem.DataBean) item;
        EventTracker.getInstance().trackEvent("img_4k_click");
        EventTracker.getInstance().trackEvent("click_4k_img_" + bean.getId());
        // Recorded on every tap, whichever of the prompt or the preview follows.
        fourKFragment.pendingPosition = clickPosition;
        // Title events are limited to click positions up to 100; position 101, for example, logs
        // nothing here.
        if (clickPosition <= 100) {
            EventTracker.getInstance().trackEvent("wallpaper_4k_thumbnail_click_" + bean.getTitle());
        }

        EventTracker.getInstance().trackEvent("img_all_click");
        RewardedAdDialog dialog;
        // The prompt needs four things: ads on, a locked item, an existing dialog and reward ads
        // enabled. If any check fails, for example a locked item while ads are off, the preview
        // opens instead.
        if (GrayStatus.ad_on && bean.hasLock() && (dialog = fourKFragment.rewardedAdManager) != null && GrayStatus.fourdwb_reward_ads) {
            dialog.showMessage(fourKFragment.getString(R.string.add_this_wallpaper_to_phone));
            EventTracker.getInstance().trackEvent("fourk_popup_show");
        } else {
            fourKFragment.openPreview(position, bean);
        }

        // Logged after either branch, so it also follows a shown prompt.
        FacebookTracker.getInstance().trackAchievement(fourKFragment.getString(R.string.fb_content_event_decription));
    }
}
