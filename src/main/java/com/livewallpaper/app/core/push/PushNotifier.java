package com.livewallpaper.app.core.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;
import com.norvenor.live.wallpapers.push.LocalPushReceiver;

/**
 * Posts the local push notifications that carry an image, and builds the intent a tap on any of
 * them sends back to LocalPushReceiver.
 */
public class PushNotifier {
    /**
     * A broadcast to LocalPushReceiver with the link to open and the message's index and repeat
     * flag, for the click events.
     */
    public static PendingIntent createClickIntent(Context context, boolean repeatPush, int messageIndex, String link) {
        // The explicit component means only LocalPushReceiver gets the broadcast.
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.setAction("NOTIFICATION_BROADCAST_ACTION");
        intent.putExtra("LOCAL_PUSH_LINK", link);
        intent.putExtra("LOCAL_PUSH_MSG_INDEX", messageIndex);
        intent.putExtra("IS_REPEAT_PUSH", repeatPush);
        // The request code 1011 is fixed and extras do not tell intents apart. With
        // FLAG_UPDATE_CURRENT, every click intent is the same PendingIntent, and the newest extras
        // replace the older ones.
        return PendingIntent.getBroadcast(context, 1011, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Loads the message's preview image and posts it as a big picture; without the image the
     * notification is posted plain.
     */
    public static void showPreviewNotification(final Context context, final boolean repeatPush, final int messageIndex, final LocalPushMessage message) {
        // Here the image becomes the big picture with no large icon, the reverse of IconTarget.
        Glide.with(context).asBitmap().load(message.getPreview_url()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                PushNotifier.notify(context, repeatPush, messageIndex, message, null, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Without the image, the plain text notification is still posted.
                PushNotifier.notify(context, repeatPush, messageIndex, message, null, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Posts the message under id 1, with an optional large icon and big picture.
     */
    public static void notify(Context context, boolean repeatPush, int messageIndex, LocalPushMessage message, Bitmap icon, Bitmap picture) {
        // The app name is both the channel id and the channel name. Changing the string makes a
        // new channel, and the old one keeps the user's settings.
        String channelId = context.getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // icon and picture may each be null. A null large icon is just not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setContentIntent(createClickIntent(context, repeatPush, messageIndex, message.getLink()))
                .setSmallIcon(R.drawable.icon_home_3d)
                .setLargeIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        // Channels exist only from Android O on. Creating an existing channel again keeps the
        // importance the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is always 1, so each new push replaces the one still showing instead of stacking.
        notificationManager.notify(1, builder.build());
    }
}
