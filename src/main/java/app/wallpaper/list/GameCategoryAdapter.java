/*
 * Vertical list of game categories, each row holding the category name, a "more" link and a
 * horizontal nested list of game thumbnails, with an ad row after every four categories in the
 * settings native slot. Each row holder builds its own GameImageAdapter once, in its constructor.
 * bind then swaps that nested adapter's items and GameBean for the category at the position. The
 * "more" view is tagged with the adapter position, so GameMoreClickListener can look the category
 * up at click time.
 */
package app.wallpaper.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.decoration.GridSpacingDecoration;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public class GameCategoryAdapter extends BaseWallpaperAdapter<GameBean> {
  public Fragment fragment;

  public GameCategoryAdapter(Fragment fragment, boolean showAds) {
    super(showAds, "game", AdManager.nativeSettingSlot);
    this.fragment = fragment;
  }

  @Override public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_wallpaper, parent, false);
    return new GameCategoryViewHolder(view);
  }

  @Override public BaseViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_ad, parent, false);
    return new AdViewHolder(view);
  }

  @Override public int getAdInterval() {
    // Fixed interval: 8 categories give 8 + 8/4 = 10 rows, with ads at positions 4 and 9.
    return 4;
  }

  public class GameCategoryViewHolder extends BaseViewHolder {
    // Owning adapter, read by the "more" click listener.
    public final GameCategoryAdapter adapter = GameCategoryAdapter.this;
    public TextView nameView;
    public TextView moreView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public GameImageAdapter gameAdapter;

    public GameCategoryViewHolder(View view) {
      super(view);
      TextView typeView = view.findViewById(R.id.tv_type);
      nameView = view.findViewById(R.id.tv_name);
      moreView = view.findViewById(R.id.tv_more);
      ImageView labelView = view.findViewById(R.id.iv_label);
      recyclerView = view.findViewById(R.id.recycler_view);
      // One listener per holder; it reads the position from the view's tag at click time, so it
      // stays correct after recycling.
      moreView.setOnClickListener(new GameMoreClickListener(this));
      layoutManager = new LinearLayoutManager(fragment.getContext());
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      // compact is false here, and GameListItemClickListener passes it on when it opens the game
      // list.
      gameAdapter = new GameImageAdapter(false, fragment, false);
      // Converts 16 dp to pixels, adding 0.5 before truncation to round: at density 2.75 this
      // gives 44.5, so 44 px.
      int spacing = (int) (16 * fragment.getResources().getDisplayMetrics().density + 0.5f);
      recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(gameAdapter);
    }

    @Override public void bind(int position) {
      moreView.setTag(position);
      GameBean item = getItem(position);
      if (item == null) return;
      List<GameListBean> games = item.getItems();
      // Cleared before filling, so a recycled holder never keeps the previous category's games; a
      // null game list leaves the strip empty.
      gameAdapter.items.clear();
      if (games != null) {
        gameAdapter.items.addAll(games);
      }
      gameAdapter.notifyDataSetChanged();
      // Stored for GameListItemClickListener, which opens the list for this category.
      gameAdapter.gameBean = item;
      nameView.setText(item.getCate_name());
    }
  }
}
