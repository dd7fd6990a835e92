package com.norvenor.live.wallpapers.network.entity;

/**
 * Reply of the resource config: data.code 100 marks a usable config.
 */
public class ConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Only 100 marks a usable config, and an unset field stays 0.
         */
        private int code;
        private ConfigItem config;

        public int getCode() {
            return code;
        }

        public ConfigItem getConfig() {
            return config;
        }
    }
}
