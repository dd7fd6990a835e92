package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;

import app.wallpaper.ui.StartActivityLaunchRunnable;

/**
 * Launcher splash: shows the app name, then hands over to the main screen after a short delay,
 * unless the app-open ad is showing (its dismissal opens the main screen instead).
 */
public class StartActivity extends BaseActivity {
    /**
     * Splash time in milliseconds.
     */
    public static final long SPLASH_DELAY_MS = 1500;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final StartActivityLaunchRunnable launchRunnable = new StartActivityLaunchRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Posted on the main looper, so the launch runs on the UI thread.
        handler.postDelayed(launchRunnable, SPLASH_DELAY_MS);
    }

    @Override
    public void onDestroy() {
        // Removing the pending launch keeps a splash that is already gone from opening the main
        // screen.
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }
}
