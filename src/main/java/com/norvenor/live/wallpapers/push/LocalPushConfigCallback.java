package com.norvenor.live.wallpapers.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;

import app.wallpaper.cache.ClockPrefs;

/**
 * Stores the local push config the receiver reads (messages and minute intervals as JSON) and
 * schedules a push after the first interval, going on with the message the last push saved; that
 * push reschedules itself.
 */
public class LocalPushConfigCallback extends CommonCallback<LocalPushConfig> {
    public final Context context;

    public LocalPushConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(LocalPushConfig response) {
        LocalPushConfig.DataBean data = response.getData();
        if (response.getRet() != 0 || data == null || CollectionUtils.isEmpty(data.getMessages())
                || CollectionUtils.isEmpty(data.getIntervals())) {
            return;
        }
        Gson gson = new Gson();
        ClockPrefs.getInstance().preferences.edit()
                .putString("local_push_message_data", gson.toJson(data.getMessages()))
                .putString("local_push_interval_data", gson.toJson(data.getIntervals()))
                .apply();
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.setAction("LOCAL_PUSH_BROADCAST_ACTION");
        intent.putExtra("LOCAL_PUSH_MSG_INDEX", ClockPrefs.getInstance().preferences.getInt("REPEAT_PUSH_MSG_INDEX", 0));
        intent.putExtra("IS_REPEAT_PUSH", true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1010, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L * data.getIntervals().get(0), pendingIntent);
    }

    @Override
    public void onFailure(Throwable t, boolean isNetworkError) {
        Log.d("LocalPushConfigCallback", "onFailure: " + t);
    }
}
