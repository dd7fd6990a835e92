/*
 * When run, opens FourDActivity with a zoom-out exit animation and finishes the start activity,
 * unless the app state says an ad is showing. In that case it only logs.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.util.Log;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;

import java.util.Objects;

public final class StartActivityLaunchRunnable implements Runnable {
    public final StartActivity activity;

    public StartActivityLaunchRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(activity);
        Log.d("AppOpenManager", "start activity");
        // If an ad is showing, the start activity stays open, and this runnable does not schedule
        // itself again.
        if (!MyApp.appState.isShowingAd) {
            activity.startActivity(new Intent(activity, FourDActivity.class));
            // The enter animation of 0 means FourDActivity appears without its own animation, so
            // only the zoom-out plays.
            activity.overridePendingTransition(0, R.anim.zoom_out);
            activity.finish();
        }
    }
}
