/*
 * Shows one clock wallpaper before it is applied. Opened with the item from buildIntent, it shows
 * the item's preview image, then downloads five image parts to fixed files under the app's
 * external files. It stores those paths on the item and hands the item to a
 * ClockWallpaperController that draws the moving clock on the SurfaceView. The surface callbacks
 * start and release the controller as the surface changes size or goes away. Setting the wallpaper
 * passes the item through a static field to the wallpaper service and leaves the screen. Back
 * presses are counted in AdCounter.clockBackCount.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.NativeClockPath;
import com.taldatec.clockwallpaper.clock.WallpaperClockService;
import com.taldatec.wallpaper.BaseWallpaperManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.ads.AdCounter;
import app.ads.AdManager;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.ui.ClockPreviewShowRunnable;
import feature.modules.clock.render.ClockWallpaperController;

/**
 * Shows one clock wallpaper: downloads its parts (background, dial, three hands), draws the
 * running clock on a surface and lets the user pick the clock live wallpaper with it.
 */
public class ClockPreviewActivity extends BaseAdsActivity implements View.OnClickListener, SurfaceHolder.Callback {
    public ImageView previewView;
    public LinearLayout loadingView, failView;
    public View contentView;
    public SurfaceView surfaceView;

    public ClockWallpaperItem wallpaperItem;
    public ClockWallpaperController controller;

    public static Intent buildIntent(Context context, ClockWallpaperItem item) {
        return new Intent(context, ClockPreviewActivity.class).putExtra("wallpaper", item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_preview);
        previewView = findViewById(R.id.iv_preview);
        loadingView = findViewById(R.id.layout_loading);
        failView = findViewById(R.id.layout_load_fail);
        contentView = findViewById(R.id.layout_content);
        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        findViewById(R.id.tv_set_wallpaper).setOnClickListener(this);
        // The interstitial is requested early, so it may be ready by the time the user leaves.
        loadInterstitialAd(AdManager.insertClockPreviewSlot);

        // Read under the same "wallpaper" key that buildIntent writes; the rest of onCreate needs
        // a non-null item, so the activity must be started with that intent.
        wallpaperItem = getIntent().getParcelableExtra("wallpaper");
        controller = new ClockWallpaperController(this, true);
        // The holder is given to the controller before this activity registers as its callback, so
        // the first surfaceChanged finds it set.
        controller.surfaceHolder = surfaceView.getHolder();
        surfaceView.getHolder().addCallback(this);
        // The preview image shows at once while the parts download.
        Glide.with(this).load(wallpaperItem.getPreview()).into(previewView);
        downloadParts();
    }

    /**
     * Downloads the five parts into the app's files; when the last one is in, the clock is shown.
     */
    public final void downloadParts() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        // One folder per wallpaper id: for id 42 the dial goes to <external
        // files>/wallpaper_clock/42/dial.
        String dir = getExternalFilesDir("wallpaper_clock") + File.separator + wallpaperItem.getId() + File.separator;
        final NativeClockPath path = new NativeClockPath();
        path.bgPath = dir + "bg";
        path.clockdialPath = dir + "dial";
        path.hourPath = dir + "hour";
        path.minPath = dir + "min";
        path.secPath = dir + "sec";
        // The url list and the path list are built in the same order, so each url lines up with
        // its target file by position.
        List<String> urls = Arrays.asList(wallpaperItem.getBg(), wallpaperItem.getClockDial(),
                wallpaperItem.getHourImg(), wallpaperItem.getMinImg(), wallpaperItem.getSecImg());
        List<String> paths = Arrays.asList(path.bgPath, path.clockdialPath, path.hourPath, path.minPath, path.secPath);
        DownloadUtil.getInstance().downloadFiles(urls, paths, new DownloadListener() {
            @Override
            public void onProgress(String url, int progress) {
            }

            @Override
            public void onSuccess(String url, File file) {
                // The paths go on the item before setItem, so the controller gets an item that
                // points at the local files.
                wallpaperItem.setNativeClockPath(path);
                controller.setItem(wallpaperItem);
                // The view changes are posted through runOnUiThread, so they run on the main
                // thread even if the listener reports from another thread.
                runOnUiThread(new ClockPreviewShowRunnable(ClockPreviewActivity.this));
            }

            @Override
            public void onFailure(String url, String msg) {
                Log.d("ClockPreviewActivity", "download part fail: " + msg);
                // Loading is hidden and the fail layout shown; its reload button calls
                // downloadParts again, which swaps these two views back.
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_reload) {
            downloadParts();
        } else if (id == R.id.tv_set_wallpaper) {
            EventTracker.getInstance().trackEvent("clock_set_wp_click");
            EventTracker.getInstance().trackEvent("all_set_wp_click");
            // The chosen item is handed over through this static field before the wallpaper picker
            // opens, since the service does not get it from this activity's intent.
            ClockWallpaperController.currentItem = wallpaperItem;
            BaseWallpaperManager.setLiveWallpaper(this, WallpaperClockService.class);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The size must be set before start, so the clock is drawn for the current surface.
        controller.width = width;
        controller.height = height;
        controller.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The controller is released both here and in onDestroy, whichever comes first.
        controller.release();
    }

    @Override
    public void onBackPressed() {
        // The counter is increased before the call, so the first back press passes 1. Being
        // static, it keeps counting across every clock preview opened in this process.
        finishWithAdEvery(++AdCounter.clockBackCount, "clock");
    }

    @Override
    public void onDestroy() {
        controller.release();
        super.onDestroy();
    }
}
