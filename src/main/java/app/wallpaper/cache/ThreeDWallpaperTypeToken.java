package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;

/**
 * Subclassing TypeToken keeps the full List<ThreeDWallpaperItem.DataBean> type for Gson, which
 * erasure would otherwise drop.
 */
public final class ThreeDWallpaperTypeToken extends TypeToken<List<ThreeDWallpaperItem.DataBean>> {
}
