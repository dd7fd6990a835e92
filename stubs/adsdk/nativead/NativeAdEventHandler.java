// Stand-in for the ad SDK's NativeAdEventHandler: ties a native load to its container and callback.
package adsdk.nativead;

import java.util.ArrayList;

import adsdk.loader.RewardAdLoader;
import adsdk.model.NativeAdData;

/**
 * The event listener of a native load. When the loader hands it ads it renders the first into the
 * container and tells the callback (which may be null).
 */
public class NativeAdEventHandler implements RewardAdLoader.AdEventListener {
    public final NativeAdContainer container;
    public final RewardAdLoader.NativeAdCallback callback;

    public NativeAdEventHandler(NativeAdContainer container,
                                RewardAdLoader.NativeAdCallback callback) {
        this.container = container;
        this.callback = callback;
    }

    /** Called by the loader with the loaded ads. */
    public void onNativeAdsLoaded(ArrayList<NativeAdData> ads) {
        if (container != null && !ads.isEmpty()) {
            container.renderAd(ads.get(0));
        }
        onAdLoaded();
        if (callback != null) {
            callback.onAdLoaded(ads);
        }
    }

    /** Called by the loader when nothing could be loaded. */
    public void onNativeAdsFailed() {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    @Override
    public void onAdClosed() {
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
}
