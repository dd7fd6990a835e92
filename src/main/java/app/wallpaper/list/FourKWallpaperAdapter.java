/*
 * Grid of 4k wallpapers built on the base adapter, spacing ads by the remote feed_ad_interval and
 * loading them into the 4k native slot. Its "4k" category makes the base listener log a native-ad
 * show event. Each bind marks every third data item with a type icon and sends preview-show events
 * to two trackers. It then sends a per-title thumbnail event for the first 101 data items, loads
 * the thumbnail and toggles the lock badge.
 */
package app.wallpaper.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.AdManager;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import com.bumptech.glide.Glide;

public class FourKWallpaperAdapter extends BaseWallpaperAdapter<FourKWallpaperItem.DataBean> {
  public Context context;

  public FourKWallpaperAdapter(Context context, boolean showAds) {
    super(showAds, "4k", AdManager.native4kSlot);
    this.context = context;
  }

  @Override public int getAdInterval() {
    return GrayStatus.feed_ad_interval;
  }

  @Override public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_4k_wallpaper, parent, false);
    return new FourKViewHolder(view);
  }

  @Override public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
    return new AdViewHolder(view);
  }

  public class FourKViewHolder extends BaseViewHolder {
    public ImageView thumb;
    public ImageView typeIcon;
    public ImageView lockIcon;

    public FourKViewHolder(View itemView) {
      super(itemView);
      thumb = itemView.findViewById(R.id.iv_thumb);
      typeIcon = itemView.findViewById(R.id.iv_type);
      lockIcon = itemView.findViewById(R.id.iv_lock);
    }

    @Override public void bind(int position) {
      itemView.setTag(position);
      itemView.setOnClickListener(FourKWallpaperAdapter.this::handleClick);
      int dataPosition = getDataPosition(position);
      // Uses the data position so ad rows don't shift the pattern: at interval 4, adapter position
      // 6 is data 6 - 6/5 = 5, and 5 % 3 = 2 hides the icon.
      typeIcon.setVisibility(dataPosition % 3 == 0 ? View.VISIBLE : View.GONE);
      // These two events fire on every bind, including rebinds while scrolling, and before the
      // null-item check.
      FacebookTracker.getInstance().trackEvent("wallpaper4k_preview_show");
      EventTracker.getInstance().trackEvent("wallpaper4k_preview_show");
      FourKWallpaperItem.DataBean item =
          getItem(position);
      if (item == null) return;

      // Covers data positions 0 to 100 inclusive, and the event is sent again on each rebind of
      // those rows.
      if (getDataPosition(position) <= 100) {
        EventTracker.getInstance()
            .trackEvent(
                new StringBuilder(
                    "wallpaper_4k_thumbnail_show_").append(item.getTitle()).toString());
      }
      Glide.with(itemView.getContext()).load(item.getThumbnail()).placeholder(R.drawable.default_thumb).into(thumb);
      // Same three-part condition as the clock grid; otherwise the badge is hidden, so recycled
      // holders don't keep it.
      if (GrayStatus.ad_on && item.hasLock() && GrayStatus.fourdwb_reward_ads) {
        lockIcon.setVisibility(View.VISIBLE);
        lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
      } else {
        lockIcon.setVisibility(View.GONE);
      }
    }
  }
}
