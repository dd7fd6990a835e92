/*
 * Downloads every layer picture of the chosen 3D wallpaper into paths worked out by
 * Wallpaper3DManager, hands those paths to the manager and then shows the preview. The manager
 * draws on the SurfaceView holder it is given here. It starts in surfaceChanged, which also gives
 * it the size, and stops in surfaceDestroyed or onDestroy. A static state flag is raised while
 * this screen exists. Set wallpaper puts the item in a static field of the 3D wallpaper service
 * before asking for that live wallpaper.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DService;

import java.io.File;
import java.util.List;

import app.ads.AdCounter;
import app.ads.AdManager;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.ui.ThreeDPreviewManagerCallback;
import app.wallpaper.ui.ThreeDPreviewShowRunnable;

/**
 * Shows one 3D wallpaper: downloads its layer pictures, moves them with the rotation sensor on a
 * surface and lets the user pick the 3D live wallpaper with it.
 */
public class ThreeDPreViewActivity extends BaseAdsActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /** 1 while a 3D preview is open, else 0. */
    public static int state;

    public View progressView, errorView, contentView;
    public SurfaceView surfaceView;

    public ThreeDWallpaperItem.DataBean wallpaper;
    public Wallpaper3DManager manager;
    public List<String> layerPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised first thing and lowered in onDestroy.
        state = 1;
        setContentView(R.layout.activity_3d_preview);
        progressView = findViewById(R.id.layout_loading);
        errorView = findViewById(R.id.layout_load_fail);
        contentView = findViewById(R.id.layout_content);
        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        findViewById(R.id.tv_set_wallpaper).setOnClickListener(this);
        loadInterstitialAd(AdManager.insert3dSlot);

        wallpaper = getIntent().getParcelableExtra("wallpaper");
        manager = new Wallpaper3DManager(this, new ThreeDPreviewManagerCallback(this));
        // The holder goes to the manager before the callback is added, so the manager already has
        // a target when surfaceChanged starts it.
        manager.surfaceHolder = surfaceView.getHolder();
        surfaceView.getHolder().addCallback(this);
        // downloadFiles pairs each picture url with the path at the same index, so this list needs
        // an entry for every url in getPictures().
        layerPaths = Wallpaper3DManager.layerPaths(this, wallpaper);
        downloadLayers();
    }

    public final void downloadLayers() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // The listener hears onSuccess once, after every layer has arrived, or onFailure once, at
        // the first failure; both calls come on the main thread.
        DownloadUtil.getInstance().downloadFiles(wallpaper.getPictures(), layerPaths, new DownloadListener() {
            @Override
            public void onProgress(String url, int progress) {
            }

            @Override
            public void onSuccess(String url, File file) {
                // The manager gets the layer paths before the show runnable runs. The callback is
                // already on the main thread, so runOnUiThread runs the runnable at once.
                manager.setLayers(layerPaths);
                runOnUiThread(new ThreeDPreviewShowRunnable(ThreeDPreViewActivity.this));
            }

            @Override
            public void onFailure(String url, String msg) {
                Log.d("ThreeDPreViewActivity", "download layer fail: " + msg);
                progressView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_reload) {
            downloadLayers();
        } else if (id == R.id.tv_set_wallpaper) {
            EventTracker.getInstance().trackEvent("threed_set_wp_click");
            EventTracker.getInstance().trackEvent("all_set_wp_click");
            // The service reads this static item, so it has to be set before the wallpaper is
            // requested.
            Wallpaper3DService.currentItem = wallpaper;
            BaseWallpaperManager.setLiveWallpaper(this, Wallpaper3DService.class);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each size change passes the new width and height before start. surfaceCreated does
        // nothing, because the size is only known here.
        manager.width = width;
        manager.height = height;
        manager.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the manager's drawing before the surface goes away.
        manager.stop();
    }

    @Override
    public void onBackPressed() {
        // The counter is a static field in AdCounter, so it keeps adding up across visits; the new
        // count goes to finishWithAdEvery with the "3d" tag.
        finishWithAdEvery(++AdCounter.threeDBackCount, "3d");
    }

    @Override
    public void onDestroy() {
        manager.stop();
        // Set back to 0 only when the screen is destroyed.
        state = 0;
        super.onDestroy();
    }
}
