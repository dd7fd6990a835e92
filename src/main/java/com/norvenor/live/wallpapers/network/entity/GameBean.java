/*
 * Carries one game category, with its name, type, id, image and list of games, through a Parcel.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them: name,
 * type, id, image, then the typed game list. That list is rebuilt through GameListBean.CREATOR.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One game category with its games.
 */
public class GameBean implements Parcelable {
    private String cate_name;
    private String w_type;
    private int cate_id;
    private String cate_image;
    private List<GameListBean> items;

    public GameBean(String cateName, String wType, int cateId, String image, List<GameListBean> items) {
        this.cate_name = cateName;
        this.w_type = wType;
        this.cate_id = cateId;
        this.cate_image = image;
        this.items = items;
    }

    protected GameBean(Parcel in) {
        // Java evaluates the arguments left to right, so these reads follow the write order;
        // reordering either side would scramble the fields.
        this(in.readString(), in.readString(), in.readInt(), in.readString(), in.createTypedArrayList(GameListBean.CREATOR));
    }

    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cate_name);
        dest.writeString(w_type);
        dest.writeInt(cate_id);
        dest.writeString(cate_image);
        // writeTypedList writes a null list as a marker, and createTypedArrayList reads that
        // marker back as null.
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCate_name() {
        return cate_name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public List<GameListBean> getItems() {
        return items;
    }
}
