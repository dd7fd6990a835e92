// Stand-in for the AdMob SDK's AppOpenAd: loads and shows locally, answering on the main looper.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * An app-open ad. {@link #load} answers with a loaded ad on the main looper (or a failure when
 * the unit id is empty); {@link #show} reports shown, then dismissed, each posted on the main
 * looper. An ad can be shown once.
 */
public final class AppOpenAd {
    private static final String TAG = "AppOpenAd";

    private final String adUnitId;
    private boolean used;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request,
                            int orientation, final AppOpenAdLoadCallback callback) {
        Log.d(TAG, "load " + adUnitId + " orientation " + orientation);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAppOpenAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
                } else {
                    // Any non-empty id loads here; AdMob fetches over the network and can fail.
                    callback.onAppOpenAdLoaded(new AppOpenAd(adUnitId));
                }
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        if (callback == null) {
            return;
        }
        if (activity == null || used) {
            final AdError error = activity == null
                    ? new AdError(0, "No activity to show the ad on")
                    : new AdError(1, "The ad has already been shown");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdFailedToShowFullScreenContent(error);
                }
            });
            return;
        }
        used = true;
        Log.d(TAG, "show " + adUnitId + " on " + activity.getClass().getSimpleName());
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
            }
        });
        // Dismissed at once here; AdMob waits until the user closes the ad.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Told whether an app-open load succeeded. Both hooks do nothing by default.
     */
    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
