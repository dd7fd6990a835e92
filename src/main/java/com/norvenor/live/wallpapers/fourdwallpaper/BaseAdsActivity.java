/*
 * Adds interstitial ads to BaseActivity. loadInterstitialAd builds a RewardAdLoader of type
 * "interstitial" for a slot, stores it and starts loading. showInterstitialAd shows the ad when it
 * is ready, logs a per-page event and can finish the activity. finishWithAdEvery tries the ad only
 * on every Nth back. Every path is gated by the same two GrayStatus flags. The loader's close
 * listener reads closeAfterAd and the interstitialAd field to decide whether to load again.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import adsdk.loader.RewardAdLoader;

import android.util.Log;

import app.ads.AdManager;
import app.ads.AdManager.AdSlot;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.stats.StatsLogger;

public abstract class BaseAdsActivity extends BaseActivity{

    public static final String TAG = BaseAdsActivity.class.getSimpleName();

    public RewardAdLoader interstitialAd;
    public boolean closeAfterAd;

    public void loadInterstitialAd(AdSlot slot) {
        if (!GrayStatus.ad_on || !GrayStatus.fourdwb_interstitial_ads){
            return;
        }
        // A local that shadows the field; it is stored in the field before loading so the close
        // listener can reach it.
        RewardAdLoader interstitialAd = new RewardAdLoader();
        interstitialAd.adType = "interstitial";
        interstitialAd.adRequest = AdManager.createAdRequest(slot);
        interstitialAd.listener = new RewardAdLoader.AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailed() {
                Log.d(TAG,"InterstitialAd error code " );
            }

            @Override
            public void onAdClosed() {
                // Reloads for the next show unless the page was finishing behind the ad; onDestroy
                // nulls the field, so nothing reloads after destroy.
                if (!closeAfterAd && BaseAdsActivity.this.interstitialAd != null) {
                    BaseAdsActivity.this.interstitialAd.load(BaseAdsActivity.this);
                }
            }
        };
        this.interstitialAd = interstitialAd;
        interstitialAd.load(this);
    }

    public boolean showInterstitialAd(boolean finish, String nowFragment) {
        if (!GrayStatus.ad_on || !GrayStatus.fourdwb_interstitial_ads){
            return false;
        }
        if (interstitialAd != null) {
            if (interstitialAd.isReady()) {
                // nowFragment must not be null. Other values, such as "camera", log nothing here
                // but still show the ad.
                if (nowFragment.equals("3d")){
                    StatsLogger.logEvent("wallpaper3d_insert_ads_show", "wallpaper3d_insert_ads_show");
                }else if (nowFragment.equals("4k")){
                    StatsLogger.logEvent("wallpaper4k_insert_ads_show", "wallpaper4k_insert_ads_show");
                }else if (nowFragment.equals("lighting")){
                    StatsLogger.logEvent("wallpaperlive_insert_ads_show", "wallpaperlive_insert_ads_show");
                }
                interstitialAd.show(this);
                // Stored so onAdClosed skips reloading when this show also finishes the page.
                this.closeAfterAd = finish;
                if (finish) {
                    finish();
                }
                return true;
            } else {
                // A new load starts only when none is running; false tells the caller no ad was
                // shown.
                if (!interstitialAd.loading) {
                    interstitialAd.load(this);
                }
            }
        }
        return false;
    }

    /**
     * Back from a preview: every times_interval_interstitial_ad_show-th back shows the
     * interstitial, which closes the page; otherwise the page closes at once.
     */
    public void finishWithAdEvery(int backCount, String nowFragment) {
        // The interval must not be zero, or the modulo throws. With interval 3, backs 3, 6, 9 try
        // the ad. If the ad is not ready, the call falls through to a plain finish.
        if (backCount % GrayStatus.times_interval_interstitial_ad_show == 0 && showInterstitialAd(true, nowFragment)) {
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Cleared so a close callback arriving after destroy does not start a new load.
        this.interstitialAd = null;
        super.onDestroy();
    }
}
