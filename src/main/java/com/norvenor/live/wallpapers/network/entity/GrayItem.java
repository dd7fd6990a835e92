package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * Reply of the remote switches: a list of tag/value pairs.
 */
public class GrayItem {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Tags are not deduplicated here, and each value stays a string for the reader to parse.
         */
        private String tag;
        private String value;

        public String getTag() {
            return tag;
        }

        public String getValue() {
            return value;
        }
    }
}
