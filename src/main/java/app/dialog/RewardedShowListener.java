/*
 * Runs on each show of a RewardedAdDialog. It starts a new ad request unless the current loader
 * already holds a loaded ad, so a ready ad is reused when the dialog reopens.
 */
package app.dialog;

import android.content.DialogInterface;

import adsdk.loader.RewardAdLoader;

public final class RewardedShowListener implements DialogInterface.OnShowListener {
    public final RewardedAdDialog dialog;

    public RewardedShowListener(RewardedAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        RewardAdLoader loader = dialog.adLoader;
        if (loader == null || !loader.isLoaded()) {
            dialog.requestRewardAd();
        }
    }
}
