package com.norvenor.live.wallpapers.network.entity;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

/**
 * Reply of the clock wallpaper list: ret 0 means success and data holds the clocks.
 */
public class ClockWallpaperResponse extends ListResponse<ClockWallpaperItem> {
}
