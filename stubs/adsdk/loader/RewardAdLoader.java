// Stand-in for the ad SDK's RewardAdLoader (also reached as adkit.reward / ads.loader): loads and
// shows reward, interstitial and native ads locally, answering on the main looper.
package adsdk.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import adsdk.config.AdRequest;
import adsdk.model.NativeAdData;
import adsdk.nativead.NativeAdEventHandler;

/**
 * One loader for every ad format. Set the format ({@code adType} or {@code type}, "reward" or
 * "interstitial"), the request ({@code adRequest} or {@code slot}) and any of the listeners, then
 * {@link #load}. The answer comes on the main looper: loaded, or failed when the request has no
 * source. {@link #show} plays a loaded ad: a reward reports opened, earned, closed; any other
 * format shown, closed. A load whose {@code adEvent} is a {@link NativeAdEventHandler} is a native
 * load: the ad is rendered into the handler's container.
 */
public class RewardAdLoader {
    private static final String TAG = "RewardAdLoader";

    public String adType;
    public String type;
    public AdRequest adRequest;
    public AdRequest slot;
    public AdEventListener adEvent;
    public AdListener listener;
    public RewardAdCallback callback;
    /** True from {@link #load} until its answer. */
    public boolean loading;

    private boolean loaded;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void load(Activity activity) {
        if (loading) {
            return;
        }
        loading = true;
        loaded = false;
        final AdRequest request = adRequest != null ? adRequest : slot;
        Log.d(TAG, "load " + format() + " slot " + (request == null ? null : request.slotId));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (request == null || !request.hasSource()) {
                    notifyFailed();
                } else {
                    loaded = true;
                    notifyLoaded(request);
                }
            }
        });
    }

    public void loadAd(Activity activity) {
        load(activity);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return isLoaded();
    }

    /** Plays the loaded ad; does nothing when none is loaded. */
    public void show(Activity activity) {
        if (!loaded) {
            Log.d(TAG, "show " + format() + ": nothing loaded");
            return;
        }
        loaded = false;
        final boolean reward = isReward();
        post(new Runnable() {
            @Override
            public void run() {
                if (adEvent != null) {
                    adEvent.onAdShown();
                }
                if (listener != null) {
                    listener.onAdShown();
                }
                if (callback != null) {
                    callback.onAdOpened();
                }
            }
        });
        if (reward) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUserEarnedReward();
                    }
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (adEvent != null) {
                    adEvent.onAdClosed();
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        });
    }

    private void notifyLoaded(AdRequest request) {
        if (adEvent instanceof NativeAdEventHandler) {
            ArrayList<NativeAdData> ads = new ArrayList<>();
            ads.add(new NativeAdData("Ad", "Sponsored content for slot " + request.slotId,
                    "Install"));
            ((NativeAdEventHandler) adEvent).onNativeAdsLoaded(ads);
        } else if (adEvent != null) {
            adEvent.onAdLoaded();
        }
        if (listener != null) {
            listener.onAdLoaded();
        }
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    private void notifyFailed() {
        Log.d(TAG, "load " + format() + " failed: no ad source");
        if (adEvent instanceof NativeAdEventHandler) {
            ((NativeAdEventHandler) adEvent).onNativeAdsFailed();
        }
        if (listener != null) {
            listener.onAdFailed();
        }
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    private boolean isReward() {
        return "reward".equals(type) || "reward".equals(adType);
    }

    private String format() {
        if (adEvent instanceof NativeAdEventHandler) {
            return "native";
        }
        return adType != null ? adType : type;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** Told about the life of an ad. */
    public interface AdEventListener {
        void onAdClosed();

        void onAdLoaded();

        void onAdClicked();

        void onAdShown();
    }

    /** Told about the life of an ad; every hook does nothing by default. */
    public abstract static class AdListener {
        public void onAdLoaded() {
        }

        public void onAdShown() {
        }

        public void onAdFailed() {
        }

        public void onAdClosed() {
        }

        public void onAdClicked() {
        }
    }

    /** Told about the life of a reward ad. */
    public interface RewardAdCallback {
        void onUserEarnedReward();

        void onAdOpened();

        void onAdClosed();

        void onAdFailedToLoad();

        void onAdLoaded();
    }

    /** Told the result of a native load. */
    public interface NativeAdCallback {
        void onAdLoaded(ArrayList<NativeAdData> ads);

        void onAdFailed();
    }

    /** The same as {@link NativeAdCallback}, under the name some callers use. */
    public interface AdLoadListener extends NativeAdCallback {
    }
}
