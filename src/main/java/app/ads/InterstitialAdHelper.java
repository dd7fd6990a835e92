/*
 * Keeps one interstitial loaded for a slot: the constructor builds the request through
 * AdManager.createAdRequest and loads at once, each close triggers the next load, and showInsertAd
 * shows only a finished load. The GrayStatus switches are read again at every step, so turning
 * them off stops further loads and shows.
 */
package app.ads;

import adsdk.config.AdRequest;
import adsdk.loader.RewardAdLoader;

import android.app.Activity;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

public class InterstitialAdHelper {

    public Activity activity;

    public RewardAdLoader adLoader = null;

    public InterstitialAdHelper(AdManager.AdSlot adSlot, Activity activity) {
        this.activity = activity;
        AdRequest request = AdManager.createAdRequest(adSlot);
        RewardAdLoader loader = new RewardAdLoader();
        loader.adType = "interstitial";
        loader.adRequest = request;
        loader.adEvent = new RewardAdLoader.AdEventListener() {
            @Override
            public void onAdClosed() {
                reloadAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShown() {
            }
        };
        adLoader = loader;
        // If either switch is off here, nothing loads, and since reloads happen only after a
        // close, none follows later.
        if (GrayStatus.ad_on && GrayStatus.fourdwb_interstitial_ads) {
            loader.loadAd(this.activity);
        }
    }

    // Loads the next interstitial once the current one is closed
    private void reloadAd() {
        if (GrayStatus.ad_on && GrayStatus.fourdwb_interstitial_ads && adLoader != null) {
            adLoader.loadAd(activity);
        }
    }

    // Shows the loaded interstitial, when the switches allow it
    public void showInsertAd() {
        // Calling this before loading finishes does nothing; the show is not queued.
        if (GrayStatus.ad_on && GrayStatus.fourdwb_interstitial_ads && adLoader != null && adLoader.isLoaded()) {
            adLoader.show(activity);
        }
    }
}
