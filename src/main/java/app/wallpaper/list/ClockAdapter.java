/*
 * Grid of clock wallpapers that reuses the 4k item layout and the base adapter's ad interleaving,
 * with ads spaced by the remote feed_ad_interval and loaded into the clock native slot. Its
 * "clock" category is not among those the base ad listener logs. Each bind loads the preview with
 * Glide and shows a lock badge only when ads are on, the item is locked and reward ads are
 * enabled.
 */
package app.wallpaper.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.AdManager;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import com.bumptech.glide.Glide;

public class ClockAdapter extends BaseWallpaperAdapter<ClockWallpaperItem> {
  public Context context;

  public ClockAdapter(Context context, boolean showAds) {
    super(showAds, "clock", AdManager.nativeClockSlot);
    this.context = context;
  }

  @Override
  public int getAdInterval() {
    // Read live on each call, so the row count and the ad positions both follow the current remote
    // value; a zero value makes getItemCount divide by zero.
    return GrayStatus.feed_ad_interval;
  }

  @Override
  public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_4k_wallpaper, parent, false);
    return new ClockViewHolder(view);
  }

  @Override
  public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
    return new AdViewHolder(view);
  }

  public class ClockViewHolder extends BaseViewHolder {
    public ImageView thumb;
    public ImageView lockIcon;

    public ClockViewHolder(View itemView) {
      super(itemView);
      thumb = itemView.findViewById(R.id.iv_thumb);
      lockIcon = itemView.findViewById(R.id.iv_lock);
    }

    @Override
    public void bind(int position) {
      itemView.setTag(position);
      itemView.setOnClickListener(ClockAdapter.this::handleClick);
      ClockWallpaperItem item = getItem(position);
      if (item == null) return;
      Glide.with(itemView.getContext()).load(item.getPreview()).placeholder(R.drawable.default_thumb).into(thumb);

      // The else branch hides the badge explicitly, because a recycled holder may still show it
      // from an earlier locked item.
      if (GrayStatus.ad_on && item.isHasLock() && GrayStatus.fourdwb_reward_ads) {
        lockIcon.setVisibility(View.VISIBLE);
        lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
      } else {
        lockIcon.setVisibility(View.GONE);
      }
    }
  }
}
