// Stand-in for the push library's TopicListener: the result of a subscribe or unsubscribe.
package app.library.push.topic;

/**
 * Told whether a topic subscribe or unsubscribe succeeded.
 */
public interface TopicListener {
    void onSubscribeResult(TopicBean topic, boolean success);

    void onUnsubscribeResult(TopicBean topic, boolean success);
}
