// Stand-in for the push library's PushManager: subscribes topics in memory, answering on the main looper.
package app.library.push.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.library.push.core.TopicRegistry;
import app.library.push.topic.TopicBean;
import app.library.push.topic.TopicListener;
import app.library.push.topic.TopicSubscriber;

/**
 * The push client. Creating one registers it as the "gcm" subscriber and, if none is set, gives
 * {@code TopicRegistry.config} a listener that logs results. Each subscribe or unsubscribe
 * updates {@code TopicRegistry.config.subscribedTopics} and reports success on the main looper.
 */
public class PushManager implements TopicSubscriber {
    public static final String PLATFORM = "gcm";

    public final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PushManager(Context context) {
        this.context = context;
        TopicRegistry.register(PLATFORM, this);
        if (TopicRegistry.config.listener == null) {
            TopicRegistry.config.listener = new TopicListener() {
                @Override
                public void onSubscribeResult(TopicBean topic, boolean success) {
                    TopicRegistry.log(topic.platform, "subscribe " + topic.name + " " + success);
                }

                @Override
                public void onUnsubscribeResult(TopicBean topic, boolean success) {
                    TopicRegistry.log(topic.platform, "unsubscribe " + topic.name + " " + success);
                }
            };
        }
    }

    @Override
    public void subscribe(final TopicBean topic, final TopicListener listener) {
        TopicRegistry.log(topic.platform, "subscribe topic " + topic.name);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TopicRegistry.markSubscribed(topic);
                if (listener != null) {
                    listener.onSubscribeResult(topic, true);
                }
            }
        });
    }

    @Override
    public void unsubscribe(final TopicBean topic, final TopicListener listener) {
        TopicRegistry.log(topic.platform, "unsubscribe topic " + topic.name);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TopicRegistry.markUnsubscribed(topic);
                if (listener != null) {
                    listener.onUnsubscribeResult(topic, true);
                }
            }
        });
    }
}
