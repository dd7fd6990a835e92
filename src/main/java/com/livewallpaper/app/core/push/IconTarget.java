/*
 * Receives the bitmap Glide loads for a push message's icon and hands it to PushNotifier.notify as
 * the large icon, never as the big picture. A failed load still posts the notification, with no
 * icon. The four fields carry everything notify needs, because the callback comes later, outside
 * the code that started the load.
 */
package com.livewallpaper.app.core.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

/**
 * Glide target for a push message's icon: posts the notification once the icon has loaded, or
 * without it when the load fails.
 */
public class IconTarget extends CustomTarget<Bitmap> {
    public final LocalPushMessage message;
    public final Context context;
    public final boolean repeatPush;
    public final int messageIndex;

    public IconTarget(LocalPushMessage message, Context context, boolean repeatPush, int messageIndex) {
        this.message = message;
        this.context = context;
        this.repeatPush = repeatPush;
        this.messageIndex = messageIndex;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The icon goes in the large-icon slot, and the picture argument is null.
        PushNotifier.notify(context, repeatPush, messageIndex, message, resource, null);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        PushNotifier.notify(context, repeatPush, messageIndex, message, null, null);
    }

    /**
     * Nothing to release: the bitmap is used only inside the notify call above.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
