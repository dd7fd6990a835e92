package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every wallpaper of the 3D, lighting and 4K lists has; equal to a bean of the same kind
 * with the same id.
 */
public abstract class WallpaperBean implements Parcelable {
    private int id;
    private String title;
    private String thumbnail;
    private int is_free;
    private boolean lock;

    public WallpaperBean() {
    }

    protected WallpaperBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        thumbnail = in.readString();
        is_free = in.readInt();
        lock = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeInt(is_free);
        dest.writeByte((byte) (lock ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((WallpaperBean) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public boolean hasLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
