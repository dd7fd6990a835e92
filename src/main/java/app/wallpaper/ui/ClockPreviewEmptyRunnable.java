/*
 * A Runnable whose run does nothing; the activity passed to its constructor is not kept.
 */
package app.wallpaper.ui;

import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;

public class ClockPreviewEmptyRunnable implements Runnable {
    public ClockPreviewEmptyRunnable(ClockPreviewActivity activity) {
    }

    @Override
    public void run() {

    }
}
