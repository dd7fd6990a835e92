/*
 * Keeps one app-open ad loaded and shows it when the app process comes to the foreground. The
 * constructor registers this object for activity callbacks, which keep currentActivity set to the
 * last started or resumed activity. It also registers it as a process lifecycle observer, whose
 * onStart calls showAdIfAvailable when both GrayStatus flags are set. When no unexpired ad is
 * ready, showAdIfAvailable calls loadAd instead. The load callback stores the ad with its load
 * time and shows it at once only while StartActivity is current. Dismissal clears the ad, moves
 * StartActivity on to FourDActivity, and loads the next ad.
 */
package com.norvenor.live.wallpapers.constants;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.wallpaper.cache.analytics.EventTracker;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so each new instance overwrites it with the app_open_ads string resource.
     */
    public static String adUnitId;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final MyApp app;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    /**
     * Milliseconds since the epoch at the last successful load; isAdAvailable measures the ad's
     * age from it.
     */
    public long loadTime = 0;
    /**
     * True from onAdShowedFullScreenContent until dismissal; it stops a second show while one is
     * on screen.
     */
    public boolean isShowingAd = false;
    public final String startActivityName = StartActivity.class.getSimpleName();
    /**
     * Holds the activity the ad was shown over, because any activity started or resumed while the
     * ad is up replaces currentActivity.
     */
    public Activity adShowActivity = null;

    public AppOpenManager(MyApp myApp) {
        this.app = myApp;
        adUnitId = app.getResources().getString(R.string.app_open_ads);
        this.app.registerActivityLifecycleCallbacks(this);
        // The process ON_START event fires when the app as a whole returns to the foreground, not
        // on every activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    public final void loadAd() {
        // An ad younger than four hours is kept; an expired one is replaced by the new load.
        if (isAdAvailable()) return;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                Log.d("AppOpenManager", "Get the current Activity : " + getActivityName(currentActivity));
                // During a cold start this shows the ad as soon as it arrives. Loads that finish
                // on any other screen wait for the next foreground event.
                if (isOnStartActivity()) {
                    showAdIfAvailable();
                }
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                super.onAppOpenAdFailedToLoad(loadAdError);
                Log.d("AppOpenManager", "App open ad load error" + loadAdError.toString());
            }
        };
        Log.d("ad-request", "is debug false,open ad " + adUnitId);
        AdRequest request = new AdRequest.Builder().build();
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        AppOpenAd.load(app, adUnitId, request, orientation, loadCallback);
    }
    public String getActivityName(Activity activity) {
        if (activity == null) return null;
        return activity.getClass().getSimpleName();
    }

    // A loaded ad is used for at most four hours.
    public boolean isAdAvailable() {
        // For example, an ad loaded at time T stays usable until T + 14,400,000 ms, then counts as
        // absent.
        return appOpenAd != null && (new Date().getTime() - loadTime < 4 * 3600 * 1000);
    }

    public boolean isOnStartActivity() {
        // Matches on simple class name only, so any activity class with that simple name counts.
        return currentActivity != null && getActivityName(currentActivity).equals(startActivityName);
    }

    public final void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            adShowActivity = currentActivity;
            Log.d("AppOpenManager", "Will show ad  :" + getActivityName(currentActivity));
            FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("AppOpenManager","onclick app open ad dismiss");
                    EventTracker.getInstance().trackEvent("open_ads_skip_click");
                    // Leave the start screen for the main screen once the ad is closed.
                    appOpenAd = null;
                    isShowingAd = false;
                    if (getActivityName(adShowActivity).equals(startActivityName)) {
                        Activity activity = adShowActivity;
                        Intent intent = new Intent(activity, FourDActivity.class);
                        activity.startActivity(intent);
                        // The transition has to follow startActivity. Finishing removes the start
                        // screen, so Back from the main screen does not return to it.
                        activity.overridePendingTransition(0, R.anim.zoom_out);
                        activity.finish();
                    }
                    adShowActivity = null;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d("AppOpenManager","Add open ad show error");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Counted as a first show only when the start screen is current at the moment
                    // the ad appears.
                    if (isOnStartActivity()) {
                        EventTracker.getInstance().trackEvent("open_ads_first_show");
                    }
                    EventTracker.getInstance().trackEvent("open_ads_show");
                    isShowingAd = true;
                }
            };

          appOpenAd.show(currentActivity,fullScreenCallback);
        } else {
            Log.d("AppOpenManager","Can not show ad");
            // Also reached while an ad is showing; loadAd then returns at once because the ad is
            // still valid.
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity's destroy clears the reference, so a destroy that arrives after
        // the next start leaves that next activity in place.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        Log.d("AppOpenManager","LifecycleEven onStart");
        if (GrayStatus.ad_on && GrayStatus.fourdwb_open_ads){
            showAdIfAvailable();
        }
    }
}
