/*
 * Sends any click on its view to the game list activity's onBackPressed, so the click acts like
 * the system back key.
 */
package app.wallpaper.ui;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;

public final class GameListBackClickListener implements View.OnClickListener {
    public final GameListActivity activity;

    public GameListBackClickListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
