/*
 * Gson TypeToken subclass capturing List<GameBean> so Gson can rebuild the generic list.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

public final class GameBeanTypeToken extends TypeToken<List<GameBean>> {
}
