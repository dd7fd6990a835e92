/*
 * Turns a RewardedAdDialog cancel into a call to finishWithAd on the held camera preview activity,
 * the same action CameraBackPressListener takes on back press.
 */
package app.wallpaper.ui;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

import app.dialog.RewardedAdDialog;

public final class CameraCancelListener implements RewardedAdDialog.CancelListener {
    public final CameraPreviewActivity activity;

    public CameraCancelListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.finishWithAd();
    }
}
