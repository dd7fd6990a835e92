/*
 * Drives local push end to end against the test server's start-up config: the alarm the config
 * schedules, the notification each fired alarm posts, the alarm each of those schedules next, and
 * the link a tap opens. Both tests read the shared alarm and notification shadows and wait with
 * Idle.until for work the app finishes later. GrayStatus.push_H5 is forced on before each test and
 * put back afterwards, so one test switching it off does not leak into the next.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.push.LocalPushConfigCallback;
import com.norvenor.live.wallpapers.push.LocalPushReceiver;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import app.wallpaper.cache.ClockPrefs;
import apptest.Idle;
import testsupport.AppTestRunner;
import testsupport.TestServer;

/**
 * Local push: the config the start-up request brings, the alarms, the notifications and a tap.
 */
@RunWith(AppTestRunner.class)
public class LocalPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Captured when the test instance is built, before setUp forces the switch on, so tearDown can
     * restore the value the process had.
     */
    private final boolean pushOn = GrayStatus.push_H5;

    @Before
    public void setUp() {
        // Cleared so the reads below go through ClockPrefs.getInstance() rather than an instance
        // an earlier test left in the static field.
        ClockPrefs.instance = null;
        GrayStatus.push_H5 = true;
    }

    @After
    public void tearDown() {
        GrayStatus.push_H5 = pushOn;
    }

    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm, String title) {
        // Waits for both a single notification and the expected title because the test expects
        // every push under id 1: a second fire must replace the first, and checking the count
        // alone would pass on the old notification.
        alarms.fireAlarm(alarm);
        Idle.until(() -> notifications.size() == 1
                && title.equals(notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE)));
        return notifications.getNotification(1);
    }

    private static long minutesAhead(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Rounds to whole minutes so the time spent since scheduling drops out: an alarm set 60
        // minutes ahead and read 1500 ms later gives 3,598,500 / 60000 = 59.975, which rounds to
        // 60.
        return Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000.0);
    }

    @Test
    public void configSchedulesThePushWhichPostsRepeatsAndOpensItsLink() throws Exception {
        // The alarm appears only once the start-up config response has been handled.
        Idle.until(() -> alarms.peekNextScheduledAlarm() != null);
        String stored = ClockPrefs.getInstance().preferences.getString("local_push_message_data", "");
        assertTrue(stored.contains("New 3D wallpapers"));
        assertEquals("[60,240,1440]", ClockPrefs.getInstance().preferences.getString("local_push_interval_data", null));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(60, minutesAhead(first));

        // The first message has an icon.
        Notification shown = fire(first, "New 3D wallpapers");
        assertNotNull(shown.getLargeIcon());
        ShadowAlarmManager.ScheduledAlarm repeat = alarms.peekNextScheduledAlarm();
        // The repeat alarm carries the index of the message it will post, here the second one.
        assertEquals(1, shadowOf(repeat.operation).getSavedIntent().getIntExtra("LOCAL_PUSH_MSG_INDEX", -1));
        assertEquals(1440, minutesAhead(repeat));

        // The second has a preview picture.
        shown = fire(repeat, "Wallpaper of the day");
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));

        shown.contentIntent.send();
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(TestServer.server.baseUrl() + "files/game_507.html", open.getDataString());
        // A tap on a message without a link opens nothing.
        new LocalPushReceiver().onReceive(app, new Intent(app, LocalPushReceiver.class).setAction("NOTIFICATION_BROADCAST_ACTION"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A later start's config response goes on with the chain where it stopped.
        RetrofitNetwork.INSTANCE.getRequest().getLocalPushConfigRequest(new HashMap<>()).enqueue(new LocalPushConfigCallback(app));
        Idle.until(() -> minutesAhead(alarms.peekNextScheduledAlarm()) == 60);
        assertEquals(2, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("LOCAL_PUSH_MSG_INDEX", -1));
    }

    private void receive(int index) {
        Intent intent = new Intent(app, LocalPushReceiver.class).setAction("LOCAL_PUSH_BROADCAST_ACTION")
                .putExtra("LOCAL_PUSH_MSG_INDEX", index).putExtra("IS_REPEAT_PUSH", true);
        new LocalPushReceiver().onReceive(app, intent);
    }

    @Test
    public void pushIsDroppedWhenSwitchedOffOrWithoutMessagesAndItsIndexWraps() {
        // Before the config response lands there are no stored messages, so the push posts nothing
        // and schedules no follow-up.
        receive(0);
        assertEquals(0, notifications.size());
        assertNull(alarms.peekNextScheduledAlarm());

        Idle.until(() -> alarms.peekNextScheduledAlarm() != null);
        // Removes the config's own alarm so the null check after switching push off sees only what
        // the receiver scheduled.
        alarms.getNextScheduledAlarm();
        GrayStatus.push_H5 = false;
        receive(0);
        assertEquals(0, notifications.size());
        assertNull(alarms.peekNextScheduledAlarm());

        // Index 5 of three messages is the third, which has no picture; the next one is index 3.
        GrayStatus.push_H5 = true;
        receive(5);
        assertEquals("Play a quick game", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // The test expects 3 here, one past the wrapped index 2, not 6.
        assertEquals(3, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("LOCAL_PUSH_MSG_INDEX", -1));
    }
}
