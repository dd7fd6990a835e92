/*
 * Handles two broadcasts for local push messages. The first reads the stored message list, shows
 * the message at the requested index as a notification, logs a show event and, for repeat pushes,
 * sets an alarm that sends the same broadcast again for the next index. The second fires when a
 * notification is tapped: it opens the message link and logs a click event. The message list and
 * the interval list live as JSON in ClockPrefs, and the message index moves through the intent
 * extras from one alarm to the next.
 */
package com.norvenor.live.wallpapers.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.livewallpaper.app.core.push.IconTarget;
import com.livewallpaper.app.core.push.PushNotifier;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

import java.util.List;

import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.cache.LocalPushMessageTypeToken;
import app.wallpaper.cache.PresetIntegerListTypeToken;
import app.wallpaper.cache.analytics.EventTracker;

public class LocalPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // A null intent carries no action, so it is dropped before either branch reads it.
        if (intent == null) {
            return;
        }


        if ("LOCAL_PUSH_BROADCAST_ACTION".equals(intent.getAction())) {

            if (!GrayStatus.push_H5){
                return;
            }


            ClockPrefs clockPrefs =  ClockPrefs.getInstance();
            // Gson returns null for a null string, so a missing preference gives a null list,
            // which the empty check below catches.
            String lastJson = clockPrefs.preferences.getString("local_push_message_data", null);
            List<LocalPushMessage> messageList = new Gson().fromJson(lastJson, new LocalPushMessageTypeToken(clockPrefs).getType());

            if (CollectionUtils.isEmpty(messageList)) {
                return;
            }

            boolean repeatPush = intent.getBooleanExtra("IS_REPEAT_PUSH", false);
            int messageIndex = intent.getIntExtra("LOCAL_PUSH_MSG_INDEX", 0);
            // Indexes past the end wrap around; for example, index 5 with 3 stored messages gives
            // 5 % 3 = 2.
            if (messageIndex >= messageList.size()) {
                messageIndex = messageIndex % messageList.size();
            }


            LocalPushMessage message = messageList.get(messageIndex);

            if (message != null) {
                // Choice of display: an icon URL is loaded first and IconTarget posts the
                // notification, a preview URL goes to PushNotifier, and otherwise a text
                // notification is built here.
                if (!TextUtils.isEmpty(message.getIcon_url())) {
                    // Load the icon first; the target posts the notification
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(message.getIcon_url());
                    requestBuilder.into(new IconTarget(message, context, repeatPush, messageIndex));
                } else if (!TextUtils.isEmpty(message.getPreview_url())) {
                    PushNotifier.showPreviewNotification(context, repeatPush, messageIndex, message);
                } else {
                    // The app name serves as both the channel ID and the channel name.
                    String channelId = context.getString(R.string.app_name);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                    // Attach the notification style to the builder; it is set again below.
                    builder.setStyle(new NotificationCompat.BigTextStyle());
                    builder.setContentIntent(PushNotifier.createClickIntent(context, repeatPush, messageIndex, message.getLink()));
                    builder.setContentTitle(message.getTitle());
                    builder.setWhen(System.currentTimeMillis());
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    // The notification cancels itself on tap and is not ongoing.
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    builder.setSmallIcon(R.drawable.icon_home_3d);
                    builder.setStyle(new NotificationCompat.BigTextStyle());
                    // Channels exist only from Android O on, and creating one that already exists
                    // with the same ID does not add a second.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
                    }
                    try {
                        // The fixed ID 1 means each text notification replaces the one posted
                        // before it.
                        notificationManager.notify(1, builder.build());
                    } catch (Throwable e) {
                        // Failures while posting the notification are ignored
                    }
                }
            }


            // Only index 0 or 1 without a repeat counts as the first or second show; every repeat
            // push and every other index counts as the third.
            if (messageIndex == 0 && !repeatPush) {
                EventTracker.getInstance().trackEvent("push_frist_show");
            } else if (messageIndex == 1 && !repeatPush) {
                EventTracker.getInstance().trackEvent("push_second_show");
            } else {
                EventTracker.getInstance().trackEvent("push_third_show");
            }

            // Only repeat pushes schedule the next one, and an empty or missing interval list
            // stops the chain here.
            if (repeatPush) {
                ClockPrefs localprefs =  ClockPrefs.getInstance();
                String lastTimeListJson = localprefs.preferences.getString("local_push_interval_data", null);
                List<Integer> timeList = new Gson().fromJson(lastTimeListJson, new PresetIntegerListTypeToken(localprefs).getType());
                if (CollectionUtils.isEmpty(timeList)) {
                    return;
                }
                // The last interval in the list is in minutes
                long timeSpace = 60000L * timeList.get(timeList.size() - 1);
                // The next index can run past the end of the list, and the wrap above brings it
                // back into range when the alarm fires.
                messageIndex += 1;
                AlarmManager alarmManager =  ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
                if (alarmManager != null) {
                    Intent msgIntent = new Intent(context.getApplicationContext(), LocalPushReceiver.class);
                    msgIntent.setAction("LOCAL_PUSH_BROADCAST_ACTION");
                    msgIntent.putExtra("LOCAL_PUSH_MSG_INDEX", messageIndex);
                    msgIntent.putExtra("IS_REPEAT_PUSH",true);
                    // With a fixed request code and FLAG_UPDATE_CURRENT, a matching pending
                    // broadcast is reused and its extras updated, so only one repeat alarm is
                    // pending at a time.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                            1010,msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // RTC_WAKEUP fires at wall-clock time even while the device is asleep.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeSpace, pendingIntent);
                }
                // The advanced index is also saved in ClockPrefs under its own key, separate from
                // the alarm intent.
                ClockPrefs.getInstance().preferences.edit().putInt("REPEAT_PUSH_MSG_INDEX",messageIndex).apply();
            }
        }  else if ("NOTIFICATION_BROADCAST_ACTION".equals(intent.getAction())) {
            // These extras are filled in by PushNotifier.createClickIntent when the notification
            // is built.
            String link = intent.getStringExtra("LOCAL_PUSH_LINK");
            int messageIndex = intent.getIntExtra("LOCAL_PUSH_MSG_INDEX", 0);
            boolean repeatPush = intent.getBooleanExtra("IS_REPEAT_PUSH", false);

            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A message without a link opens nothing; its click is still counted below.
                browserIntent.setData(Uri.parse(link));
                context.startActivity(browserIntent);
            } catch (ActivityNotFoundException | NullPointerException e) {
                e.printStackTrace();
            }

            // Click events use the same index and repeat mapping as the show events above.
            if (messageIndex == 0 && !repeatPush) {
                EventTracker.getInstance().trackEvent("push_frist_click");
            } else if (messageIndex == 1 && !repeatPush) {
                EventTracker.getInstance().trackEvent("push_second_click");
            } else {
                EventTracker.getInstance().trackEvent("push_third_click");
            }
        }
    }
}
