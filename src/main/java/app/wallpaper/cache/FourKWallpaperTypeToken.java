/*
 * Gson TypeToken subclass capturing List<FourKWallpaperItem.DataBean> for typed JSON
 * deserialization.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.List;

public final class FourKWallpaperTypeToken extends TypeToken<List<FourKWallpaperItem.DataBean>> {
}
