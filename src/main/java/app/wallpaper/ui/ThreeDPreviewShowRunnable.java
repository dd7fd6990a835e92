/*
 * When run, switches the 3D preview activity to its content view and hides its progress and error
 * views.
 */
package app.wallpaper.ui;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;

public final class ThreeDPreviewShowRunnable implements Runnable {
    public final ThreeDPreViewActivity activity;

    public ThreeDPreviewShowRunnable(ThreeDPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both views are hidden whichever one was showing, so run has the same result after a load
        // in progress or after an error.
        activity.progressView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.GONE);
        activity.contentView.setVisibility(View.VISIBLE);
    }
}
