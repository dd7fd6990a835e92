/*
 * Shared base for the wallpaper grids that interleaves native ad rows among data rows when ads are
 * on. getItemCount, getItemViewType and getDataPosition must agree on one layout, and all three
 * derive it from the subclass's getAdInterval. onCreateViewHolder picks the subclass's item or ad
 * holder by view type, and onBindViewHolder delegates to that holder's bind. Item holders tag a
 * view with the adapter position, which handleClick and the click listeners map back to data. When
 * a native ad loads, the ad listener logs a show event for the adapter's category.
 */
package app.wallpaper.list;

import ad.mobo.base.view.NativeNoControllView;

import adsdk.loader.RewardAdLoader;
import adsdk.model.NativeAdData;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.stats.StatsLogger;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWallpaperAdapter<T> extends RecyclerView.Adapter {
  public boolean adsEnabled;
  public List<T> items;
  public AdManager.AdSlot adSlot;
  public String category;
  public ItemClickListener<T> listener;

  public BaseWallpaperAdapter(boolean showAds, String category, AdManager.AdSlot adSlot) {
    // Decided only at construction: the two remote flags and the caller's showAds must all be
    // true.
    this.adsEnabled = GrayStatus.ad_on && showAds && GrayStatus.fourdwb_native_ads;
    this.items = new ArrayList<>();
    this.adSlot = adSlot;
    this.category = category;
  }

  public abstract int getAdInterval();

  public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

  public abstract BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType);

  public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(int position);
  }

  public interface ItemClickListener<T> {
    void onItemClick(int adapterPosition, int dataPosition, T item);
  }

  public void addItems(List<T> datas) {
    if (datas != null) {
      // addAll returns false for an empty list, so nothing is redrawn then; a null list is ignored
      // entirely.
      if (items.addAll(datas)) {
        notifyDataSetChanged();
      }
    }
  }

  public void setItems(List<T> datas) {
    if (datas != null) {
      // Unlike addItems, an empty list still clears and notifies, which leaves the grid empty.
      items.clear();
      items.addAll(datas);
      notifyDataSetChanged();
    }
  }

  public T getItem(int adapterPosition) {
    // Takes an adapter position, not a data position; getDataPosition first removes the ad rows
    // before it.
    return items.get(getDataPosition(adapterPosition));
  }

  // Every (interval + 1)-th row is an ad, so those rows are skipped when mapping to data.
  public int getDataPosition(int adapterPosition) {
    if (!adsEnabled) return adapterPosition;
    // At interval 4, positions 4 and 9 are ads, so position 5 maps to 5 - 5/5 = 4 and position 10
    // maps to 10 - 10/5 = 8.
    return adapterPosition - adapterPosition / (getAdInterval() + 1);
  }

  @Override
  public int getItemCount() {
    int itemCount = items.size();
    // With no items no ad rows are added, so an empty list never shows a lone ad.
    if (!adsEnabled || itemCount <= 0) {
      return itemCount;
    }
    // One ad row per full interval of items: 8 items at interval 4 give 8 + 8/4 = 10 rows, the
    // last one an ad. The interval must be positive, because a zero interval throws
    // ArithmeticException here once ads are on and the list is non-empty.
    return itemCount + itemCount / getAdInterval();
  }

  // 1003 marks an ad row, 1 a regular item.
  @Override
  public int getItemViewType(int position) {
    int adInterval = getAdInterval();
    // At interval 4 this marks positions 4, 9, 14 and so on, the same rows getDataPosition skips.
    if (adsEnabled && ((position + 1) % (adInterval + 1) == 0)) {
      return 1003;
    }
    return 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((BaseViewHolder) holder).bind(position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Only type 1 gets an item holder; every other type, including 1003, gets an ad holder.
    return viewType == 1 ? createItemViewHolder(parent, viewType)
        : createAdViewHolder(parent, viewType);
  }

  public class AdViewHolder extends BaseViewHolder {

    public NativeNoControllView adView;

    public AdViewHolder(View itemView) {
      super(itemView);
      // The inflated ad layout must contain layout_native_ad_container, since the result is used
      // without a null check.
      adView = itemView.findViewById(R.id.layout_native_ad_container);
      adView.setNativeLayout(
          R.layout.layout_native_ad_home, AdManager.createNativeAdViewIds());
    }

    @Override public void bind(int position) {
      if (adView != null) {
        // A native ad is requested on every bind, including rebinds while scrolling. The row
        // view's context must be an Activity, or the cast throws ClassCastException.
        AdManager.loadNativeAd((Activity) itemView.getContext(), adView, adSlot, adListener);
      }
    }
  }

  public RewardAdLoader.AdLoadListener adListener = new RewardAdLoader.AdLoadListener() {
    @Override public void onAdLoaded(ArrayList<NativeAdData> nativeAdList) {
      // Only the 3d, 4k and lighting categories log an event; "category" and any other value, such
      // as "clock" or "game", log nothing. category must be non-null, or equals throws.
      if (!category.equals("category")) {
        if (category.equals("3d")) {
          StatsLogger.logEvent("wallpaper3d_native_ads_show",
              "wallpaper3d_native_ads_show");
        } else if (category.equals("4k")) {
          StatsLogger.logEvent("wallpaper4k_native_ads_show",
              "wallpaper4k_native_ads_show");
        } else if (category.equals("lighting")) {
          StatsLogger.logEvent("wallpaperlive_native_ads_show",
              "wallpaperlive_native_ads_show");
        }
      }
    }

    @Override
    public void onAdFailed() {

    }
  };

  public void handleClick(View view) {
    if (listener != null) {
      // The tag is the adapter position stored by the holder's bind. The listener receives it
      // together with the derived data position, and a null item at that index is not reported.
      int adapterPosition = (int) view.getTag();
      T item = getItem(adapterPosition);
      if (item == null) return;
      listener.onItemClick(adapterPosition, getDataPosition(adapterPosition), item);
    }
  }
}
