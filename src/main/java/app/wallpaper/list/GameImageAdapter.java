/*
 * Horizontal strip of up to six game thumbnails for one category, nested inside a
 * GameCategoryAdapter row. When the strip is full, its sixth cell gets a "more" overlay. Any game
 * whose id matches one of the three StatusHelper recommend ids gets an ads badge. Each thumbnail
 * is tagged with its position under the iv_image key, which GameListItemClickListener reads
 * together with the gameBean and compact fields set by the owner.
 */
package app.wallpaper.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper.cache.StatusHelper;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import com.bumptech.glide.Glide;

public class GameImageAdapter extends BaseListAdapter<GameListBean, RecyclerView.ViewHolder> {
  public boolean compact;
  public Fragment fragment;
  public GameBean gameBean;

  public GameImageAdapter(boolean compact, Fragment fragment, boolean recommend) {
    this.compact = compact;
    this.fragment = fragment;
  }

  @Override public int getItemCount() {
    int size = items.size();
    // Caps the strip: 9 games still show only 6 cells, positions 0 to 5.
    return size > 6 ? 6 : size;
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_image, parent, false);
    return new GameImageViewHolder(view);
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    GameImageViewHolder vh = (GameImageViewHolder) holder;
    vh.thumbView.setTag(R.id.iv_image, position);
    // This is the same test GameListItemClickListener uses to pick which click opens the list
    // differently, so the two must change together. With six or more games, only position 5 shows
    // the overlay.
    if (getItemCount() >= 6 && position == getItemCount() - 1) {
      vh.moreOverlay.setVisibility(View.VISIBLE);
    } else {
      vh.moreOverlay.setVisibility(View.GONE);
    }
    // A null entry leaves the name, image and badge as they were from the holder's previous
    // binding.
    GameListBean item = items.get(position);
    if (item != null) {
      // Reset first because holders are recycled, then shown when the id equals any of the three
      // recommend ids.
      vh.adsBadge.setVisibility(View.GONE);
      // Ids -100, -101 and -102 belong to game slots 1, 2 and 3.
      if (item.getId() == StatusHelper.getInstance().recommendGame1Id) {
        vh.adsBadge.setVisibility(View.VISIBLE);
      } else {
        if (item.getId() == StatusHelper.getInstance().recommendGame2Id) {
          vh.adsBadge.setVisibility(View.VISIBLE);
        } else {
          if (item.getId() == StatusHelper.getInstance().recommendGame3Id) {
            vh.adsBadge.setVisibility(View.VISIBLE);
          }
        }
      }

      vh.nameView.setText(item.getName());
      Glide.with(vh.itemView.getContext()).load(item.getThumbnail()).placeholder(R.drawable.default_thumb).into(vh.thumbView);
    }
  }

  public class GameImageViewHolder extends RecyclerView.ViewHolder {
    // Owning adapter, read by the item click listener.
    public final GameImageAdapter adapter = GameImageAdapter.this;
    public TextView moreOverlay;
    public ImageView thumbView;
    public ImageView adsBadge;
    public TextView nameView;
    public GameImageViewHolder(View view) {
      super(view);
      ImageView h5View = view.findViewById(R.id.iv_h5);
      adsBadge = view.findViewById(R.id.iv_ads);
      moreOverlay = view.findViewById(R.id.tv_more);
      nameView = view.findViewById(R.id.tv_name);
      thumbView = view.findViewById(R.id.iv_image);
      // One listener per holder; the position it uses comes from the tag set on each bind.
      thumbView.setOnClickListener(new GameListItemClickListener(this));
    }
  }
}
