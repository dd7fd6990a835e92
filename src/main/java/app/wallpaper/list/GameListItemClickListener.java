/*
 * Click handler for a thumbnail in GameImageAdapter. It reads the position tagged under iv_image
 * and logs a numbered game-center event when the game matches one of the three recommend ids. It
 * then opens GameListActivity for the strip's gameBean with code 8. The sixth cell of a full
 * strip, which carries the "more" overlay, passes false as the fourth argument; every other cell
 * passes true and also logs game_click_all.
 */
package app.wallpaper.list;

import android.view.View;

import app.stats.StatsLogger;
import app.wallpaper.cache.StatusHelper;
import app.wallpaper.cache.analytics.EventTracker;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

public final class GameListItemClickListener implements View.OnClickListener {
  public final GameImageAdapter.GameImageViewHolder holder;

  public GameListItemClickListener(GameImageAdapter.GameImageViewHolder holder) {
    this.holder = holder;
  }

  @Override public final void onClick(View view) {
    GameImageAdapter adapter = holder.adapter;
    // Set in onBindViewHolder under the iv_image key; a missing tag throws when it is unboxed to
    // int.
    int position = (int) view.getTag(R.id.iv_image);
    GameListBean gameListBean = adapter.items.get(position);
    if (gameListBean != null) {
      // Ids -100, -101 and -102 belong to game slots 1, 2 and 3.
      if (gameListBean.getId() == StatusHelper.getInstance().recommendGame1Id) {
        StatsLogger.logEvent("gamecenter_game1_click", "gamecenter_game1_click");
      } else {
        if (gameListBean.getId() == StatusHelper.getInstance().recommendGame2Id) {
          StatsLogger.logEvent("gamecenter_game2_click", "gamecenter_game2_click");
        } else {
          if (gameListBean.getId() == StatusHelper.getInstance().recommendGame3Id) {
            StatsLogger.logEvent("gamecenter_game3_click", "gamecenter_game3_click");
          }
        }
      }
      // Mirrors the overlay test in onBindViewHolder: with nine games the count is 6, so only
      // position 5 takes this branch.
      if (adapter.getItemCount() >= 6 && position == adapter.getItemCount() - 1) {
        GameListActivity.startGameList(adapter.fragment, 8, adapter.gameBean, false, position,
            adapter.compact);
      } else {
        GameListActivity.startGameList(adapter.fragment, 8, adapter.gameBean, true, position,
            adapter.compact);
        EventTracker.getInstance().trackEvent("game_click_all");
      }
    }
  }
}
