/*
 * Captures List<GameListBean> for Gson; PresetStore.getMyGameList uses it, and the constructor
 * ignores its argument.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public class GameListBeanTypeToken extends TypeToken<List<GameListBean>>{
    public GameListBeanTypeToken(PresetStore store) {
    }
}
