// Stand-in for the push library's TopicSubscriber: a platform's subscribe/unsubscribe calls.
package app.library.push.topic;

/**
 * Subscribes and unsubscribes topics on one push platform; the listener (may be null) gets the
 * result.
 */
public interface TopicSubscriber {
    void subscribe(TopicBean topic, TopicListener listener);

    void unsubscribe(TopicBean topic, TopicListener listener);
}
