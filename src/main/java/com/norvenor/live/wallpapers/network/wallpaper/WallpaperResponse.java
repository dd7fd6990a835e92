package com.norvenor.live.wallpapers.network.wallpaper;

/**
 * Reply of the related-wallpaper endpoint; nothing in the app reads its fields yet.
 */
public class WallpaperResponse {
}
