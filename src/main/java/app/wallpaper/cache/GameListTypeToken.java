/*
 * Captures List<GameBean> for Gson; PresetStore.getGameList uses it, and the constructor ignores
 * its argument.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

public class GameListTypeToken extends TypeToken<List<GameBean>> {
    public GameListTypeToken(PresetStore store) {
    }
}
