package com.norvenor.live.wallpapers.network.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Category labels of every wallpaper type; ret 0 means success.
 */
public class DrawerLabelBean {
    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    /**
     * The labels whose w_type equals wType, in reply order; null when the reply has no labels.
     */
    public List<DataBean> getData(String wType) {
        // null means the reply had no labels, and an empty list means none matched, so callers can
        // tell these apart.
        if (data == null) {
            return null;
        }
        // A new list on each call, so changing it leaves data untouched.
        List<DataBean> labels = new ArrayList<>();
        for (DataBean label : data) {
            // wType must not be null, the match is case-sensitive, and labels with a null w_type
            // are skipped.
            if (wType.equals(label.getW_type())) {
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * One category of one wallpaper type ("3d", "lighting" or "4k").
     */
    public static class DataBean {
        private int cate_id;
        private String cate_name;
        private String cate_image;
        private String w_type;

        public int getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getCate_image() {
            return cate_image;
        }

        public String getW_type() {
            return w_type;
        }
    }
}
