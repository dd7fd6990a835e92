/*
 * Downloads the chosen wallpaper's preview video to a file of its own under the app's external
 * files folder, then plays it looped on a SurfaceView. Three layouts take turns: loading while the
 * download runs, content after it succeeds, and fail after a download or playback error; reload
 * starts the download again. The player lives only as long as the surface: surfaceCreated builds
 * it and surfaceDestroyed releases it. Set wallpaper puts the video path in a static field of the
 * video wallpaper service before asking for that live wallpaper.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.video.VideoWallpaperService;

import java.io.File;
import java.io.IOException;

import app.ads.AdCounter;
import app.ads.AdManager;
import app.wallpaper.cache.analytics.EventTracker;

/**
 * Shows one lighting wallpaper: downloads its video, loops it on a surface and lets the user pick
 * the video live wallpaper with it.
 */
public class LightingPreViewActivity extends BaseAdsActivity implements View.OnClickListener, SurfaceHolder.Callback {
    public View loadingView, failView, contentView;
    public SurfaceView surfaceView;

    public LightingWallpaperItem.DataBean wallpaper;
    public String videoPath;
    public MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lighting_preview);
        loadingView = findViewById(R.id.layout_loading);
        failView = findViewById(R.id.layout_load_fail);
        contentView = findViewById(R.id.layout_content);
        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        findViewById(R.id.tv_set_wallpaper).setOnClickListener(this);
        // Registered in onCreate, so playback can begin as soon as the surface appears after the
        // content view is shown.
        surfaceView.getHolder().addCallback(this);
        loadInterstitialAd(AdManager.insertLiveSlot);

        wallpaper = getIntent().getParcelableExtra("wallpaper");
        // Example: id 42 gives <external files>/wallpaper_video/42/video, so each wallpaper keeps
        // its own file and a later visit writes to the same path.
        videoPath = getExternalFilesDir("wallpaper_video") + File.separator + wallpaper.getId() + File.separator + "video";
        downloadVideo();
    }

    public final void downloadVideo() {
        // Resets all three views, so a retry from the fail screen shows loading again.
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        // DownloadUtil posts these callbacks to the main thread, so they can touch the views
        // directly.
        DownloadUtil.getInstance().downloadFile(wallpaper.getPreview(), videoPath, new DownloadListener() {
            @Override
            public void onProgress(String url, int progress) {
            }

            @Override
            public void onSuccess(String url, File file) {
                // Showing the surface creates it, and surfaceCreated starts the video.
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String url, String msg) {
                Log.d("LightingPreViewActivity", "download video fail: " + msg);
                showFail();
            }
        });
    }

    public final void showFail() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setLooping(true);
        // Playback starts only once the asynchronous preparation has finished.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with a
        // completion callback; the user can retry from the fail view.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            showFail();
            return true;
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            // prepareAsync keeps preparing the file off the main thread, and the prepared listener
            // above then starts it.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.d("LightingPreViewActivity", "cannot play video: " + e.getMessage());
            showFail();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check covers a destroy that comes with no player, and clearing the field keeps
        // a released player from being reused.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_reload) {
            downloadVideo();
        } else if (id == R.id.tv_set_wallpaper) {
            EventTracker.getInstance().trackEvent("lighting_set_wp_click");
            EventTracker.getInstance().trackEvent("all_set_wp_click");
            // The service reads this static path, so it has to be set before the live wallpaper is
            // requested.
            VideoWallpaperService.videoPath = videoPath;
            BaseWallpaperManager.setLiveWallpaper(this, VideoWallpaperService.class);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The counter is a static field in AdCounter, so back presses keep adding up across visits
        // to this screen; the new count goes to finishWithAdEvery with the "lighting" tag.
        finishWithAdEvery(++AdCounter.lightingBackCount, "lighting");
    }
}
