/*
 * Handles the game push dialog's action button. It opens GameActivity for the game selected in the
 * hosting GameFragment, then logs the click and dismisses the dialog.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.clock.wallpaper.FragmentHolder;
import app.clock.wallpaper.GameFragment;
import app.wallpaper.cache.analytics.EventTracker;

public final class GameGuideClickListener implements View.OnClickListener {
    public final GamePushDialog dialog;

    public GameGuideClickListener(GamePushDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog's closeListener must be a FragmentHolder, or this cast throws. Its host
        // fragment supplies both the selected game and the context.
        GameFragment fragment = ((FragmentHolder) dialog.closeListener).host;
        GameListBean game = fragment.selectedGame;
        if (game != null) {
            Intent intent = new Intent(fragment.getContext(), GameActivity.class);
            intent.putExtra("GAME_KEY", game);
            intent.putExtra("MY_GAME", false);
            // Starting from the fragment with request code 8 sends the result back to that
            // fragment. With no selected game nothing is launched, but the event and the dismissal
            // still happen.
            fragment.startActivityForResult(intent, 8);
        }
        EventTracker.getInstance().trackEvent("game_guide_page_click");
        dialog.dismiss();
    }
}
