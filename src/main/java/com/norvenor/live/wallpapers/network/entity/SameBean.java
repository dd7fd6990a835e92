package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * One wallpaper of a category list; the 3D, lighting and 4K pages convert it to their own bean.
 */
public class SameBean {
    private int id;
    private String title;
    private String thumbnail;
    private String preview;
    private List<String> pictures;
    private int is_free;
    private boolean hasLock;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPreview() {
        return preview;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public int getIs_free() {
        return is_free;
    }

    public boolean isHasLock() {
        return hasLock;
    }
}
