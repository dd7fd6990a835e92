package com.taldatec.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

/**
 * Base of the live-wallpaper managers: keeps their context and opens the system's live-wallpaper
 * chooser for one of the app's wallpaper services.
 */
public class BaseWallpaperManager {
    public Context context;

    public BaseWallpaperManager(Context context) {
        this.context = context;
    }

    /**
     * Shows the system screen that previews the service's wallpaper and lets the user apply it.
     */
    public static void setLiveWallpaper(Context context, Class<? extends WallpaperService> service) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service));
        context.startActivity(intent);
    }
}
