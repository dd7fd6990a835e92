/*
 * Uses the same Parcel layout as the 4K item: WallpaperBean fields first, then preview. The
 * lighting preview screen downloads preview as its video file, and the item reaches that screen as
 * the "wallpaper" Intent extra.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;

/**
 * Reply of the lighting (video) wallpaper list: ret 0 means success; each item previews a video file.
 */
public class LightingWallpaperItem extends ListResponse<LightingWallpaperItem.DataBean> {

    public static class DataBean extends WallpaperBean {
        private String preview;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // The read order has to match writeToParcel: parent fields first, then preview.
            super(in);
            preview = in.readString();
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
            dest.writeString(preview);
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }
}
