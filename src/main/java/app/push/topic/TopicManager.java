/*
 * Subclasses PushManager with only a Context-taking constructor, adding no behavior.
 */
package app.push.topic;

import android.content.Context;

import app.library.push.client.PushManager;

public class TopicManager extends PushManager {
    public TopicManager(Context context) {
        super(context);
    }
}
