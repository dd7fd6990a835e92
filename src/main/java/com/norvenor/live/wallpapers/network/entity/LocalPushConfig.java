package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * Reply of the local push config: the messages to post and the intervals between them, in
 * minutes; ret 0 means success.
 */
public class LocalPushConfig {
    /**
     * Only 0 means success, and an unset field also stays 0.
     */
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LocalPushMessage> messages;
        /**
         * The values are minutes, and nothing here makes this list the same length as messages.
         */
        private List<Integer> intervals;

        public List<LocalPushMessage> getMessages() {
            return messages;
        }

        public List<Integer> getIntervals() {
            return intervals;
        }
    }
}
