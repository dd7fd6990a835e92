// Stand-in for the push library's TopicRegistry: the subscribed topics and the subscriber per platform.
package app.library.push.core;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.library.push.topic.TopicBean;
import app.library.push.topic.TopicListener;
import app.library.push.topic.TopicSubscriber;

/**
 * Process-wide push state, all in memory: {@link #config} holds the subscribed topics and the
 * library's default listener; subscribers are registered per platform.
 */
public final class TopicRegistry {

    /** The library's state. */
    public static final Config config = new Config();

    private static final Map<String, TopicSubscriber> subscribers = new HashMap<>();

    private TopicRegistry() {
    }

    public static synchronized void register(String platform, TopicSubscriber subscriber) {
        subscribers.put(platform, subscriber);
    }

    /** The subscriber registered for the platform, or null. */
    public static synchronized TopicSubscriber getSubscriber(String platform) {
        return subscribers.get(platform);
    }

    public static void markSubscribed(TopicBean topic) {
        config.subscribedTopics.add(topic);
    }

    public static void markUnsubscribed(TopicBean topic) {
        config.subscribedTopics.remove(topic);
    }

    public static void log(String platform, String msg) {
        Log.d("Push-" + platform, msg);
    }

    /**
     * The subscribed topics and the listener the library reports to when a caller has none.
     */
    public static final class Config {
        public final Set<TopicBean> subscribedTopics =
                Collections.synchronizedSet(new LinkedHashSet<TopicBean>());
        public TopicListener listener;
    }
}
