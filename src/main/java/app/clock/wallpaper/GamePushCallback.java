/*
 * Handles the push-category response for GameFragment and picks the item at which the game guide
 * starts. Stored ids under "game_push_key" are read as a JSON integer list and passed to
 * GameFragment.postGameGuide with the response and a start index; failures are only logged.
 */
package app.clock.wallpaper;

import android.util.Log;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.wallpaper.cache.IntegerListTypeToken;
import app.wallpaper.cache.PresetStore;

import java.util.ArrayList;
import java.util.List;

public class GamePushCallback extends ListCallback<GameListBean> {
    public final GameFragment fragment;

    public GamePushCallback(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d("GameFragment", "fetchData onFailure");
    }

    @Override
    public void onResponse(List<GameListBean> list) {
        // A null response posts no guide.
        if (list == null) {
            return;
        }
        PresetStore presetStore = PresetStore.getInstance();
        List<Integer> pushKeyList = new Gson().fromJson(presetStore.preferences.getString("game_push_key", null), new IntegerListTypeToken(presetStore).getType());
        // With no stored keys, the guide starts at index 0 with an empty key list.
        if (pushKeyList == null) {
            pushKeyList = new ArrayList<>();
            GameFragment.postGameGuide(fragment, list, pushKeyList, 0);
            return;
        }
        // The guide is posted once, for the first item whose id is not among the stored keys.
        for (int i = 0;i < list.size();i++) {
            if (!pushKeyList.contains(list.get(i).getId())) {
                GameFragment.postGameGuide(fragment, list, pushKeyList,i);
                break;
            }
        }
        // Example: keys [3] and ids [3, 4] post a guide at index 1 in the loop; if selectedGame is
        // null, the keys are then cleared and a second guide is posted at index 0.
        if (fragment.selectedGame == null && pushKeyList.size() != 0) {
            pushKeyList.clear();
            GameFragment.postGameGuide(fragment, list, pushKeyList, 0);
        }
    }
}
