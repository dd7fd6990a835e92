/*
 * Reacts to a successful topic subscription by unsubscribing from the ACTIVE topic if the registry
 * records it as subscribed. Failed subscriptions are ignored, and so are unsubscription results.
 */
package app.push.topic;

import app.library.push.core.TopicRegistry;
import app.library.push.topic.TopicBean;
import app.library.push.topic.TopicListener;
import app.library.push.topic.TopicSubscriber;

public final class TopicUnsubscribeListener implements TopicListener {

    @Override
    public void onSubscribeResult(final TopicBean topic, boolean success) {
        if (!success) {
            return;
        }

        // 如果已订阅此主题，取消订阅
        TopicBean tbean = TopicType.ACTIVE.topic;
        if (TopicRegistry.config.subscribedTopics.contains(tbean)) {
            TopicSubscriber subscriber = TopicRegistry.getSubscriber(tbean.platform);
            if (subscriber != null) {
                // The topic is marked unsubscribed before the request is sent; when no subscriber
                // exists for its platform, nothing is marked or sent.
                TopicRegistry.markUnsubscribed(tbean);
                subscriber.unsubscribe(tbean, TopicRegistry.config.listener);
            }
        } else {
            TopicRegistry.log(tbean.platform, "no need unsubscribe topic " + tbean.name);
        }
    }

    @Override
    public void onUnsubscribeResult(TopicBean bean, boolean success) {

    }
}
