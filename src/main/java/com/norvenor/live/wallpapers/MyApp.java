/*
 * Sets up the process-wide state once when the application starts. It stores static references to
 * the context, the app-open ad manager and the topic manager for other classes to read. It wires
 * the attribution tracker to the stored referrer data and starts the two referrer lookups on
 * background threads before connecting. It also subscribes to the active push topic and sets the
 * game-of-the-day flag. Last, it enqueues three start-up requests that share one parameter map;
 * their callbacks fill ConfigHolder, LogTags and the local push setup when the answers arrive.
 */
package com.norvenor.live.wallpapers;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.constants.AppOpenManager;
import com.norvenor.live.wallpapers.network.LaunRequest;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.push.LocalPushConfigCallback;
import com.taldatec.admob.AdmobRegister;

import java.util.HashMap;
import java.util.Map;

import analytics.core.storage.PrefsStore;
import app.library.push.core.TopicRegistry;
import app.push.topic.TopicManager;
import app.push.topic.TopicType;
import app.wallpaper.cache.ConfigCallback;
import app.wallpaper.cache.ConfigHolder;
import app.wallpaper.cache.GrayStatusCallback;
import app.wallpaper.cache.LogTags;
import app.wallpaper.cache.PresetStore;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;
import attribution.referrer.AttributionParams;
import attribution.referrer.HuaweiReferrerTask;
import attribution.referrer.PlayStoreReferrerTask;
import common.util.AppInfoUtils;

/**
 * The application: sets up the trackers, the ad module, the app-open ad and the push topics, and
 * sends the start-up requests (remote switches, resource config, local push config).
 */
public class MyApp extends Application {
    public static Context context;
    public static AppOpenManager appState;
    public static TopicManager topicManager;

    /**
     * Spacing between wallpaper grid cells, in pixels.
     */
    public static int getGridSpacing() {
        // Reads the static context, so it works only after onCreate has assigned it.
        return AppInfoUtils.dp2px(context, 8);
    }

    /**
     * Columns of the wallpaper grids.
     */
    public static int getGridSpanCount() {
        return 3;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because later steps and any static helper may read MyApp.context.
        context = this;
        // The tracker's static context must be in place before any event is tracked.
        EventTracker.context = this;
        FacebookSdk.sdkInitialize(this);
        FacebookTracker.logger = AppEventsLogger.newLogger(this);

        AdmobRegister admob = new AdmobRegister();
        admob.initAd(this);
        admob.registerComponent();
        admob.addTestId();
        appState = new AppOpenManager(this);

        // The attribution tracker, with the install referrers fetched off the main thread
        analytics.core.EventTracker tracker = new analytics.core.EventTracker(this, getString(R.string.tracker_api_key), null, null);
        // Published as the static instance before the referrer tasks start and before connect, so
        // code that reaches the tracker through that field finds this one.
        analytics.core.EventTracker.instance = tracker;
        AttributionParams attribution = new AttributionParams(this, new PrefsStore(this));
        // Both referrer tasks below get this same AttributionParams, which the tracker also holds
        // as an enricher, so whatever they record goes through this one object.
        tracker.enrichers.add(attribution);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new PlayStoreReferrerTask(attribution));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new HuaweiReferrerTask(attribution));
        // Runs while the two referrer tasks may still be working on pool threads.
        tracker.connect();

        topicManager = new TopicManager(this);
        topicManager.subscribe(TopicType.ACTIVE.topic, TopicRegistry.config.listener);
        // Each start offers one game of the day, the first time the game page shows.
        PresetStore.getInstance().preferences.edit().putBoolean("game_first_push", true).apply();

        Map<String, String> params = new HashMap<>();
        params.put("packageName", getPackageName());
        params.put("versionCode", AppInfoUtils.getVersionCode(this));
        // The current time in milliseconds, as text.
        params.put("tm", System.currentTimeMillis() + "");
        LaunRequest request = RetrofitNetwork.INSTANCE.getRequest();
        // All three requests send the same params map and run asynchronously; onCreate does not
        // wait for any of them.
        request.getSwitchConfig(params).enqueue(new GrayStatusCallback(LogTags.instance));
        request.getConfigRequest(params).enqueue(new ConfigCallback(ConfigHolder.instance));
        request.getLocalPushConfigRequest(params).enqueue(new LocalPushConfigCallback(this));
    }
}
