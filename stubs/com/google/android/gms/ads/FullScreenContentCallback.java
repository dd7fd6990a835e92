// Stand-in for the AdMob SDK's FullScreenContentCallback: no-op hooks for a full-screen ad's life.
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad is shown, dismissed, or fails to show. Every hook does nothing by
 * default.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    /**
     * AdMob's class also has onAdClicked and onAdImpression hooks.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
