package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * Generic list reply of the wallpaper backend: ret 0 means success and data holds the items.
 */
public class ListResponse<T> {
    private int ret;
    /**
     * This may be null even when ret is 0.
     */
    private List<T> data;

    public int getRet() {
        return ret;
    }

    public List<T> getData() {
        return data;
    }
}
