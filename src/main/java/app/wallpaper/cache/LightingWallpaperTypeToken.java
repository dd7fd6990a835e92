/*
 * Gson TypeToken subclass capturing List<LightingWallpaperItem.DataBean> for typed JSON
 * deserialization.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import java.util.List;

public final class LightingWallpaperTypeToken extends TypeToken<List<LightingWallpaperItem.DataBean>> {
}
