/*
 * Gson TypeToken subclass that captures List<ClockWallpaperItem>; its constructor ignores the
 * ClockPrefs argument.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.List;

public class ClockWallpaperTypeToken extends TypeToken<List<ClockWallpaperItem>> {
    public ClockWallpaperTypeToken(ClockPrefs prefs) {
    }
}
