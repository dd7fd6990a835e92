package wallpaper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live wallpapers' own settings file (for now the camera facing the camera wallpaper uses).
 */
public class WallpaperPrefs {
    public static WallpaperPrefs instance;
    public SharedPreferences prefs;

    public WallpaperPrefs(Context context) {
        prefs = context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't each build an instance.
     */
    public static synchronized WallpaperPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the static instance never holds on to an
            // activity or service.
            instance = new WallpaperPrefs(context.getApplicationContext());
        }
        return instance;
    }
}
