package com.norvenor.live.wallpapers.network.entity;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.List;

/**
 * Reply of the clock wallpaper list: ret 0 means success and data holds the clocks.
 */
public class ClockWallpaperResponse {
    private int ret;
    private List<ClockWallpaperItem> data;

    public int getRet() {
        return ret;
    }

    public List<ClockWallpaperItem> getData() {
        return data;
    }
}
