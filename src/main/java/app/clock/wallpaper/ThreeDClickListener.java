/*
 * Handles taps on 3D wallpaper items. It logs click events and records the tapped position. It
 * then shows the rewarded-ad prompt for a locked item, or opens the item's preview.
 */
package app.clock.wallpaper;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.dialog.RewardedAdDialog;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.list.BaseWallpaperAdapter.ItemClickListener;

public final class ThreeDClickListener implements ItemClickListener {
    public final ThreeDFragment fragment;

    public ThreeDClickListener(ThreeDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int clickPosition, int position, Object item) {
        ThreeDFragment threeDFragment = this.fragment;
        ThreeDWallpaperItem.DataBean bean = (ThreeDWallpaperItem.DataBean) item;
        EventTracker.getInstance().trackEvent("img_3d_click");
        EventTracker.getInstance().trackEvent("click_3d_img_" + bean.getId());
        threeDFragment.clickedIndex = clickPosition;
        // Unlike the stored index, this check uses position: positions 0 to 100 log the title
        // event.
        if (position <= 100) {
            EventTracker.getInstance().trackEvent("wallpaper_thumbnail_click_" + bean.getTitle());
        }

        EventTracker.getInstance().trackEvent("img_all_click");
        // A locked item with ads on still opens the preview when the dialog is absent or reward
        // ads are off. The early return keeps the preview from opening after the prompt.
        if (GrayStatus.ad_on && bean.hasLock()) {
            RewardedAdDialog dialog = threeDFragment.rewardAdManager;
            if (dialog != null && GrayStatus.fourdwb_reward_ads) {
                dialog.showMessage(threeDFragment.getString(R.string.add_this_wallpaper_to_phone));
                EventTracker.getInstance().trackEvent("three_d_popup_show");
                return;
            }
        }
        threeDFragment.openPreview(position, bean);
    }
}
