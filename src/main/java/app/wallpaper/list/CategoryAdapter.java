/*
 * Lists wallpaper categories, each row showing a name and a Glide thumbnail, with ads spaced by an
 * interval taken from an integer resource. It passes "category" as its category, so the base ad
 * listener logs no show event for it, and it reuses the 4k native slot. Row clicks go through the
 * base handleClick, which maps the tagged adapter position to a data item.
 */
package app.wallpaper.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdManager;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.ui.ScreenImageView;

import com.bumptech.glide.Glide;

public class CategoryAdapter extends BaseWallpaperAdapter<DrawerLabelBean.DataBean> {
  public Context context;

  public CategoryAdapter(Context context, boolean showAds) {
    super(showAds, "category", AdManager.native4kSlot);
    this.context = context;
  }

  @Override public int getAdInterval() {
    // Read from resources on every call, and the row count, view type and position mapping each
    // call it, so the value must stay positive.
    return context.getResources().getInteger(R.integer.hda_list_ad_interval);
  }

  @Override public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_category_wallpaper, parent, false);
    return new CategoryViewHolder(view);
  }

  @Override public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_ad, parent, false);
    return new AdViewHolder(view);
  }

  public class CategoryViewHolder extends BaseViewHolder {
    public ScreenImageView thumb;
    public TextView title;

    public CategoryViewHolder(View itemView) {
      super(itemView);
      thumb = itemView.findViewById(R.id.iv_thumb);
      title = itemView.findViewById(R.id.category_title);
    }

    @Override public void bind(int position) {
      // The tag and the listener are set again on every bind because holders are recycled;
      // handleClick reads this tag.
      itemView.setTag(position);
      itemView.setOnClickListener(CategoryAdapter.this::handleClick);
      DrawerLabelBean.DataBean item = getItem(position);
      if (item == null) return;
      title.setText(item.getCate_name());
      Glide.with(itemView.getContext()).load(item.getCate_image()).placeholder(R.drawable.default_thumb).into(thumb);
    }
  }
}
