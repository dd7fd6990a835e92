/*
 * Forwards a back press in the rewarded-ad dialog to the clock fragment, which then shows an
 * interstitial ad tagged "clock".
 */
package app.clock.wallpaper;

import app.dialog.RewardedAdDialog;

public final class BackPressListener implements RewardedAdDialog.BackPressedListener {

    public final ClockFragment fragment;

    public BackPressListener(ClockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBackPressed() {
        fragment.showInterstitialAd("clock");
    }
}
