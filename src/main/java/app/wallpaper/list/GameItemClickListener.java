/*
 * Click handler for a game in GameListAdapter that logs click statistics and opens GameActivity
 * for the chosen game. It always logs game_click_all, then at most one numbered game-center event,
 * chosen by which of the three StatusHelper recommend ids matches. The game goes in as GAME_KEY
 * and the match result as MY_GAME. The activity is started for result from the adapter's activity
 * with request code 8.
 */
package app.wallpaper.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.stats.StatsLogger;
import app.wallpaper.cache.StatusHelper;
import app.wallpaper.cache.analytics.EventTracker;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

public final class GameItemClickListener implements View.OnClickListener {
  public final GameListAdapter.GameViewHolder holder;
  public final GameListBean gameItem;

  public GameItemClickListener(GameListAdapter.GameViewHolder holder, GameListBean gameItem) {
    this.holder = holder;
    // Unlike the tag-based listeners, this one captures its item when it is constructed.
    this.gameItem = gameItem;
  }

  @Override public final void onClick(View view) {
    GameListAdapter adapter = holder.adapter;
    EventTracker.getInstance().trackEvent("game_click_all");
    // Ids -100, -101 and -102 belong to game slots 1, 2 and 3.
    if (gameItem.getId() == StatusHelper.getInstance().recommendGame1Id) {
      StatsLogger.logEvent("gamecenter_game1_click", "gamecenter_game1_click");
    } else {
      if (gameItem.getId() == StatusHelper.getInstance().recommendGame2Id) {
        StatsLogger.logEvent("gamecenter_game2_click", "gamecenter_game2_click");
      } else {
        if (gameItem.getId() == StatusHelper.getInstance().recommendGame3Id) {
          StatsLogger.logEvent("gamecenter_game3_click", "gamecenter_game3_click");
        }
      }
    }

    // myGame ends up true only for ids -100, -101 and -102. Every other id leaves it false.
    boolean myGame = false;
    // The nesting sets myGame exactly when the id equals one of the three recommend ids, the same
    // test the logging above uses.
    if (gameItem.getId() != StatusHelper.getInstance().recommendGame1Id) {
      if (gameItem.getId() != StatusHelper.getInstance().recommendGame2Id) {
        if (gameItem.getId() == StatusHelper.getInstance().recommendGame3Id) {
          myGame = true;
        }
      } else {
        myGame = true;
      }
    } else {
      myGame = true;
    }
    // The adapter must hold a non-null activity, and the result returns to it with request code 8,
    // the same 8 that is passed to GameListActivity.startGameList.
    Activity activity = adapter.activity;
    Intent intent = new Intent(activity, GameActivity.class);
    intent.putExtra("GAME_KEY", gameItem);
    intent.putExtra("MY_GAME", myGame);
    activity.startActivityForResult(intent, 8);
  }
}
