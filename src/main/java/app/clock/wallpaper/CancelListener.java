/*
 * Relays a cancel of the rewarded-ad dialog to the clock fragment so that it shows an interstitial
 * ad tagged "clock".
 */
package app.clock.wallpaper;

import app.dialog.RewardedAdDialog;

public final class CancelListener implements RewardedAdDialog.CancelListener {

    public final ClockFragment fragment;

    public CancelListener(ClockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        fragment.showInterstitialAd("clock");
    }
}
