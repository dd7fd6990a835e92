/*
 * Handles a tap on a category row's "more" link by opening GameListActivity for that row's
 * GameBean, with the fourth argument and compact both false.
 */
package app.wallpaper.list;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;

public final class GameMoreClickListener implements View.OnClickListener {
  public final GameCategoryAdapter.GameCategoryViewHolder holder;

  public GameMoreClickListener(GameCategoryAdapter.GameCategoryViewHolder holder) {
    this.holder = holder;
  }

  @Override public final void onClick(View view) {
    GameCategoryAdapter adapter = holder.adapter;
    // The tag is the adapter position set in bind; getItem maps it past ad rows, while the raw
    // adapter position is what gets passed on.
    int position = (int) view.getTag();
    GameBean gameBean = (GameBean) adapter.getItem(position);
    if (gameBean != null) {
      GameListActivity.startGameList(adapter.fragment, 8, gameBean, false, position, false);
    }
  }
}
