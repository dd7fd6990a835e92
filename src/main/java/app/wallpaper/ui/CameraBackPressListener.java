/*
 * Turns a back press on a RewardedAdDialog into a call to finishWithAd on the camera preview
 * activity it holds.
 */
package app.wallpaper.ui;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

import app.dialog.RewardedAdDialog;

public final class CameraBackPressListener implements RewardedAdDialog.BackPressedListener {
    public final CameraPreviewActivity activity;

    public CameraBackPressListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackPressed() {
        activity.finishWithAd();
    }
}
