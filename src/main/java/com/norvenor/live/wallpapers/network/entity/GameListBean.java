/*
 * A parcelable game entry whose identity is its numeric id alone. Two entries with the same id are
 * equal and share a hash code even when link, name or thumbnail differ, so lists and sets find or
 * drop duplicates by id. The Parcel order is link, thumbnail, name, id on both sides.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One H5 game: its page link, thumbnail and name; equal to another game with the same id.
 */
public class GameListBean implements Parcelable {
    private String link;
    private String thumbnail;
    private String name;
    private int id;

    public GameListBean(String link, String thumbnail, String name, int id) {
        this.link = link;
        this.thumbnail = thumbnail;
        this.name = name;
        this.id = id;
    }

    protected GameListBean(Parcel in) {
        // The arguments are evaluated left to right, which matches the order in writeToParcel.
        this(in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public static final Creator<GameListBean> CREATOR = new Creator<GameListBean>() {
        @Override
        public GameListBean createFromParcel(Parcel in) {
            return new GameListBean(in);
        }

        @Override
        public GameListBean[] newArray(int size) {
            return new GameListBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(thumbnail);
        dest.writeString(name);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return obj instanceof GameListBean && ((GameListBean) obj).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which agrees with equals comparing only the id.
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
