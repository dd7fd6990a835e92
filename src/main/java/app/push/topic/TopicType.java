/*
 * Lists two push topics, each holding a TopicBean built from its path and "gcm".
 */
package app.push.topic;

import app.library.push.topic.TopicBean;

public enum TopicType {
    ACTIVE("active_users"),
    SET_WALLPAPER("setting_users");

    public TopicBean topic;

    TopicType(String path) {
        topic = new TopicBean(path, "gcm");
    }
}
