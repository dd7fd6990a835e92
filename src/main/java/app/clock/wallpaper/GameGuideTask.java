/*
 * Runnable that shows the game push dialog for one game from a list and remembers that this game
 * was pushed. It stores the game at the given position on the fragment as the selected game and
 * fills the dialog's image and name. It then appends the game's id to the pushed-id list and saves
 * that list as JSON, along with a flag that clears the first-push state.
 */
package app.clock.wallpaper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

import app.dialog.GamePushDialog;
import app.wallpaper.cache.PresetStore;
import app.wallpaper.cache.analytics.EventTracker;

public final class GameGuideTask implements Runnable {
    public final GameFragment fragment;
    public final List games;
    public final int position;
    public final List pushIds;

    public GameGuideTask(GameFragment fragment, List games, int position, List pushIds) {
        this.fragment = fragment;
        this.games = games;
        this.position = position;
        this.pushIds = pushIds;
    }

    public final void run() {
        // position must be a valid index into games, or get throws IndexOutOfBoundsException.
        fragment.selectedGame = (GameListBean) games.get(position);
        fragment.pushDialog.show();
        EventTracker.getInstance().trackEvent("game_guide_page_show");
        GamePushDialog dialog = fragment.pushDialog;
        String thumbnail = fragment.selectedGame.getThumbnail();
        String gameName = fragment.selectedGame.getName();
        // The failure drawable is also used as the placeholder while the thumbnail loads.
        Glide.with(dialog.getContext()).load(thumbnail).placeholder(R.drawable.ic_image_load_fail).into(dialog.gameImage);
        dialog.nameText.setText(gameName);
        pushIds.add(fragment.selectedGame.getId());
        PresetStore.getInstance().preferences.edit().putString("game_push_key", new Gson().toJson(pushIds)).apply();
        PresetStore.getInstance().preferences.edit().putBoolean("game_first_push", false).apply();
    }
}
