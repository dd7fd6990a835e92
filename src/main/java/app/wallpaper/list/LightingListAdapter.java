/*
 * Lists lighting wallpapers, with ad rows from the live native slot spaced by the remote feed
 * interval. Each bind tags the row with its position and routes clicks to the base adapter's
 * handleClick. It also sends preview and per-title thumbnail events to the trackers, loads the
 * thumbnail, and shows a lock icon on locked items while ads and reward ads are switched on.
 */
package app.wallpaper.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.ads.AdManager;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;
import com.bumptech.glide.Glide;

public class LightingListAdapter extends BaseWallpaperAdapter<LightingWallpaperItem.DataBean> {

    public Context context;

    public LightingListAdapter(Context context, boolean showAds) {
        super(showAds, "lighting", AdManager.nativeLiveSlot);
        this.context = context;
    }

    @Override
    public int getAdInterval() {
        // Read on each call, so a new remote value applies from the next call on.
        return GrayStatus.feed_ad_interval;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_lighting_wallpaper, parent, false);
        return new LightingViewHolder(view);
    }

    @Override
    public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_wallpaper_ad, parent, false);
        return new AdViewHolder(view);
    }

    public class LightingViewHolder extends BaseViewHolder {
        public ImageView thumb;
        public ImageView lockIcon;

        public LightingViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            lockIcon = itemView.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int position) {
            // The position goes into the tag because one handleClick reference serves every row
            // and receives only the clicked view.
            itemView.setTag(position);
            itemView.setOnClickListener(LightingListAdapter.this::handleClick);
            // Both preview events fire on every bind, scroll rebinds included, and before the null
            // check, so a null item still counts.
            FacebookTracker.getInstance().trackEvent("wallpaperlive_preview_show");
            EventTracker.getInstance().trackEvent("wallpaperlive_preview_show");
            LightingWallpaperItem.DataBean item = items.get(getDataPosition(position));
            if (item == null) {
                return;
            }
            // Thumbnail impressions are only tracked for the first 100 items
            if (getDataPosition(position) <= 100) {
                EventTracker.getInstance().trackEvent("lighting_wallpaper_thumbnail_show_" + item.getTitle());
            }
            Glide
                    .with(itemView.getContext())
                    .load(item.getThumbnail())
                    .placeholder(R.drawable.default_thumb)
                    .into(thumb);

            // All three must hold; a locked item shows no lock while ad_on is false. The else
            // branch hides the icon again on recycled rows.
            if (GrayStatus.ad_on && item.hasLock() && GrayStatus.fourdwb_reward_ads) {
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
            } else {
                lockIcon.setVisibility(View.GONE);
            }
        }
    }

}
