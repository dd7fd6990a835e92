/*
 * When run, switches the clock preview activity from its preview and loading views to its content
 * view.
 */
package app.wallpaper.ui;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;

public final class ClockPreviewShowRunnable implements Runnable {
    public final ClockPreviewActivity activity;

    public ClockPreviewShowRunnable(ClockPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both other views are hidden before the content is shown, so only the content is visible
        // once run returns.
        activity.previewView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
        activity.contentView.setVisibility(View.VISIBLE);
    }
}
