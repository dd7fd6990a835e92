/*
 * Lists 3D wallpapers, with ad rows from the 3D native slot spaced by the remote feed interval.
 * Binding mirrors the lighting list: the row is tagged with its position and routed to
 * handleClick, and preview and per-title thumbnail events go to the trackers. The thumbnail is
 * loaded, and a lock icon shows on locked items while ads and reward ads are switched on.
 */
package app.wallpaper.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.ads.AdManager;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;
import com.bumptech.glide.Glide;

public class ThreeDListAdapter extends BaseWallpaperAdapter<ThreeDWallpaperItem.DataBean> {

    public Context context;

    public ThreeDListAdapter(Context context, boolean showAds) {
        super(showAds, "3d", AdManager.native3dSlot);
        this.context = context;
    }

    @Override
    public int getAdInterval() {
        // Read on each call, so a new remote value applies from the next call on.
        return GrayStatus.feed_ad_interval;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, and createAdViewHolder then
        // inflates with whichever context was stored last.
        context = parent.getContext();
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_3d_wallpaper, parent, false);
        return new ThreeDViewHolder(view);
    }

    @Override
    public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_wallpaper_ad, parent, false);
        return new AdViewHolder(view);
    }

    public class ThreeDViewHolder extends BaseViewHolder {
        public ImageView thumb;
        public ImageView lockIcon;

        public ThreeDViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            lockIcon = itemView.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int position) {
            itemView.setTag(position);
            itemView.setOnClickListener(ThreeDListAdapter.this::handleClick);
            // Preview events fire on every bind and before the null check, so a null item still
            // counts.
            EventTracker.getInstance().trackEvent("wallpaper3d_preview_show");
            FacebookTracker.getInstance().trackEvent("wallpaper3d_preview_show");
            ThreeDWallpaperItem.DataBean item = items.get(getDataPosition(position));
            if (item == null) {
                return;
            }
            // Thumbnail impressions are only tracked for the first 100 items
            if (getDataPosition(position) <= 100) {
                EventTracker.getInstance().trackEvent("wallpaper_thumbnail_show_" + item.getTitle());
            }
            Glide
                    .with(itemView.getContext())
                    .load(item.getThumbnail())
                    .placeholder(R.drawable.default_thumb)
                    .into(thumb);

            // All three must hold; the else branch hides the icon again when a recycled row shows
            // an unlocked item or the switches are off.
            if (GrayStatus.ad_on && item.hasLock() && GrayStatus.fourdwb_reward_ads) {
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
            } else {
                lockIcon.setVisibility(View.GONE);
            }
        }
    }
}
