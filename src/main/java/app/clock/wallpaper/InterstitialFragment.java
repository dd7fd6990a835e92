/*
 * Adds interstitial ad handling to list fragments. loadInterstitialAd creates a loader for a slot
 * and starts loading it. showInterstitialAd logs a tab-specific event, shows the ad and starts a
 * new load if none is loaded or loading. Both do nothing unless the ad_on and interstitial flags
 * in GrayStatus are set, and showing also needs an earlier load call. The loader is dropped when
 * the view is destroyed.
 */
package app.clock.wallpaper;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import adsdk.loader.RewardAdLoader;
import app.ads.AdManager;
import app.stats.StatsLogger;

public abstract class InterstitialFragment extends BaseListFragment {
    public static final String TAG = InterstitialFragment.class.getSimpleName();

    /**
     * Null until loadInterstitialAd runs with ads enabled, and null again after onDestroyView.
     */
    public RewardAdLoader interstitialAd;

    // 加载插屏广告
    public void loadInterstitialAd(AdManager.AdSlot adSlot) {
        if (!GrayStatus.ad_on || !GrayStatus.fourdwb_interstitial_ads) {
            return;
        }

        interstitialAd = new RewardAdLoader();
        interstitialAd.adType = "interstitial";
        interstitialAd.adRequest = AdManager.createAdRequest(adSlot);
        interstitialAd.listener = new RewardAdLoader.AdListener() {
            @Override
            public void onAdClosed() {
                // preload the next one
                if (getActivity() != null && interstitialAd != null) {
                    // Preloads the next ad after one closes. This is skipped when the fragment has
                    // no activity, or its view and with it the loader are gone.
                    interstitialAd.load(getActivity());
                }
            }

            @Override
            public void onAdFailed() {
                Log.d(TAG, "InterstitialAd error code ");
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClicked() {

            }
        };
        // The listener is set before the first load so that close and failure callbacks from that
        // load reach it.
        interstitialAd.load(getActivity());
    }

    // 展示插屏广告
    public void showInterstitialAd(String tab) {
        if (!GrayStatus.ad_on || !GrayStatus.fourdwb_interstitial_ads || interstitialAd == null) {
            return;
        }

        // Tab names other than 3d, 4k and lighting skip logging but still show the ad; a null tab
        // throws NullPointerException.
        if (tab.equals("3d")) {
            StatsLogger.logEvent("wallpaper3d_insert_ads_show", "wallpaper3d_insert_ads_show");
        } else if (tab.equals("4k")) {
            StatsLogger.logEvent("wallpaper4k_insert_ads_show", "wallpaper4k_insert_ads_show");
        } else if (tab.equals("lighting")) {
            StatsLogger.logEvent("wallpaperlive_insert_ads_show", "wallpaperlive_insert_ads_show");
        }

        interstitialAd.show(getActivity());
        // After show, a new load starts only when no ad is loaded and none is already loading, so
        // repeated calls do not stack loads.
        if (!interstitialAd.isLoaded() && !interstitialAd.loading) {
            interstitialAd.load(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        interstitialAd = null;
        super.onDestroyView();
    }
}
