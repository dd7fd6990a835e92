package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;

import java.util.List;

/**
 * Reply of the 3D wallpaper list: ret 0 means success; each item is drawn from layered pictures.
 */
public class ThreeDWallpaperItem extends ListResponse<ThreeDWallpaperItem.DataBean> {

    public static class DataBean extends WallpaperBean {
        private List<String> pictures;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            super(in);
            pictures = in.createStringArrayList();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringList(pictures);
        }

        /**
         * Layer images of the 3D picture, from the back layer to the front one.
         */
        public List<String> getPictures() {
            return pictures;
        }

        public void setPictures(List<String> pictures) {
            this.pictures = pictures;
        }
    }
}
