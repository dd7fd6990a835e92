/*
 * Shows one 4K wallpaper, passed in as the "wallpaper" extra, by downloading its preview image
 * into the app's external files folder and then letting the user make it the system wallpaper.
 * onCreate reads the extras and builds localPaths with get4kPaths. ensureStoragePermission decides
 * whether storage permission must be asked for first, and downloadPreview fetches the file and
 * switches between the loading, fail and set-wallpaper layouts. The reload button runs the same
 * permission-then-download path again. Setting the wallpaper reads the same first local path, and
 * a failure may post a one-off device report to the feedback service.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.util.AppInfoUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdCounter;
import app.ads.AdManager;
import app.wallpaper.ui.FourKResponseCallback;
import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.cache.analytics.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FourKPreViewActivity extends BaseAdsActivity {
    public static final int DEFAULT_STATE = 0;

    //获取page中相关控件
    public ProgressBar progressBar;
    public ImageView previewImage;
    public LinearLayout loadingLayout, failLayout, setWallpaperLayout;

    /**
     * Holds one destination path from get4kPaths; index 0 is both where the download is written
     * and what is later set as the wallpaper.
     */
    public List<String> localPaths;
    /**
     * List position from the "position" extra, 101 when the extra is absent; only values of 100 or
     * less send the per-title tracking events.
     */
    public int position;
    /**
     * Parcelable from the "wallpaper" extra; when it is null no paths are built and no download
     * starts from onCreate.
     */
    public FourKWallpaperItem.DataBean wallpaper;


    //================================ Permission Callback ================================
    public final void ensureStoragePermission() {
        // getExternalFilesDir returns null when shared storage is unavailable; only then does the
        // code fall back to asking for both storage permissions.
        File externalDir = getExternalFilesDir("wallpaper_4k");
        if (externalDir != null) { //外部私有目录可用时直接下载
            downloadPreview();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 8 is the value onRequestPermissionsResult checks; the result arrives
            // later, so nothing downloads on this branch.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
        } else {
            downloadPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant starts the download, with the paths made again now that the folder may be there.
        if (requestCode == 8 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Log.d("FourKPreViewActivity", "permission granted");
            localPaths = get4kPaths(wallpaper);
            if (!CollectionUtils.isEmpty(localPaths)) {
                downloadPreview();
            }
        }
    }

    //================================ Download Callback ================================
    //下载的定制
    public final void downloadPreview() {
       //检测网络的链接
        if (AppInfoUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            // Requires a non-null wallpaper and a non-empty localPaths, since the preview URL and
            // path 0 are read directly; only the listener moves the screen out of the loading
            // state.
            DownloadUtil.getInstance().downloadFile(wallpaper.getPreview(), localPaths.get(0), new DownloadListener() {
                //这里是下载成功的返回
                @Override
                public void onSuccess(String url, File file) {
                    Log.d("FourKPreViewActivity", "download layer success");
                    //这里是下载的事件发送
                    EventTracker.getInstance().trackEvent("download_4k");
                    EventTracker.getInstance().trackEvent(new StringBuilder("download_4k_").append(wallpaper.getId()).toString());
                    // Guards path 0 before it is read again for display.
                    if (CollectionUtils.isEmpty(localPaths)) {
                        return;
                    }
                    // Any error from showing the image is dropped, leaving the layouts as they
                    // were.
                    try {
                        //返回的时候设置布局UI
                        previewImage.setImageURI(Uri.parse(localPaths.get(0)));
                        loadingLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.GONE);
                        setWallpaperLayout.setVisibility(View.VISIBLE);
                    } catch (Throwable e) {
                    }
                }

                //这是下载失败的返回
                @Override
                public void onFailure(String url, String msg) {
                    Log.d("FourKPreViewActivity", "download layer fail: " + msg);
                    loadingLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }

                //这里是下载的进度条显示
                @Override
                public void onProgress(String url, int progress) {
                    // The listener's value is passed to the bar as is, with no scaling.
                    progressBar.setProgress(progress);
                }
            });
        } else {  //没有网络，显示失败的界面
            // The retry button on the fail layout leads back through ensureStoragePermission.
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }

    }

    //================================ UI Callback ================================
    //用户的点击事件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                onBackPressed();
                break;
            case R.id.tv_reload: //下载失败重新下载
                ensureStoragePermission(); //开始重新下载(这里需要申请权限)
                break;
            case R.id.layout_set_wallpaper://点击设置壁纸
                //这里是事件的发送
                if (position <= 100) {
                    EventTracker.getInstance().trackEvent(new StringBuilder("wallpaper_4k_detail_download_").append(wallpaper.getTitle()).toString());
                }
                if (CollectionUtils.isEmpty(localPaths)) { //没有本地路径就直接返回
                    return;
                }
                // Any Throwable thrown while setting the wallpaper or sending the success events
                // lands in the catch below.
                try {
                    //设置系统壁纸
                    AppInfoUtils.setWallpaper(this, localPaths.get(0));
                    EventTracker.getInstance().trackEvent("fourk_set_wp_click");
                    EventTracker.getInstance().trackEvent("all_set_wp_click");
                    EventTracker.getInstance().trackEvent("apply_4k_" + wallpaper.getId());
                    Toast.makeText(FourKPreViewActivity.this, "Desktop wallpaper is set successfully", Toast.LENGTH_SHORT).show();
                    AppInfoUtils.onWallpaperSet();
                    // Finishes only after a successful set; on failure the activity stays open.
                    finish();
                } catch (Throwable e) { //如果出现错误，就调用接口返回错误的信息
                    Log.d("FourKPreViewActivity", "setSystemWallpaper exception " + e.getMessage());
                    e.printStackTrace();
                    // The report is sent only while the "has_push_wallpaper_error" preference
                    // reads false.
                    if (!ClockPrefs.getInstance().preferences.getBoolean("has_push_wallpaper_error", false)) {
                        StringBuilder builder = new StringBuilder()
                                .append("country:").append(AppInfoUtils.getCountry())
                                .append(", brand:").append(Build.BRAND)
                                .append(", model:").append(Build.MODEL)
                                .append(", version:").append(Build.VERSION.RELEASE)
                                .append(", total_memory:");
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(memoryInfo);
                        // totalMem is in bytes, so two divisions by 1024 give mebibytes:
                        // 4294967296 bytes becomes "4096M".
                        String moreInfo = builder.append(memoryInfo.totalMem / 1024 / 1024).append("M")
                                .toString();
                        // LinkedHashMap keeps the fields in the order they are put.
                        Map<String, String> options = new LinkedHashMap<>();
                        options.put("pkgname", getPackageName());
                        options.put("version", AppInfoUtils.getVersionName(FourKPreViewActivity.this));
                        options.put("vercode", AppInfoUtils.getVersionCode(FourKPreViewActivity.this));
                        options.put("did", AppInfoUtils.encodeDid(AppInfoUtils.getAndroidId(FourKPreViewActivity.this)));
                        options.put("deviceModel", Build.MODEL);
                        options.put("os", Build.VERSION.RELEASE);
                        options.put("language", Locale.getDefault().getLanguage());
                        options.put("country", AppInfoUtils.getCountry());
                        options.put("channelId", AppInfoUtils.getChannel(FourKPreViewActivity.this));
                        options.put("cpu", Build.BOARD);
                        // The "email" field carries a fixed label rather than an address, marking
                        // the kind of report; the device summary goes in "message".
                        options.put("email", "Open Wallpaper Service Error");
                        options.put("message", moreInfo);
                        RetrofitNetwork.INSTANCE.getRequest()
                                .postFeedBack(options).enqueue(new FourKResponseCallback(FourKPreViewActivity.this));
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // AdCounter.fourKBackCount is static, so the count runs across every opening of this
        // screen. With an interval of 3, the 3rd, 6th and later back presses try an interstitial,
        // and the activity stays open only when showInterstitialAd returns true.
        AdCounter.fourKBackCount++;
        if (AdCounter.fourKBackCount % GrayStatus.times_interval_interstitial_ad_show == 0) {
            if (showInterstitialAd(true, "4k")) {
                return;
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_4k_preview);
        EventTracker.getInstance().trackEvent("show_4k_detail");
        previewImage = findViewById(R.id.iv_image);
        loadingLayout = findViewById(R.id.layout_loading);
        failLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
        progressBar = findViewById(com.facebook.R.id.progress_bar);

        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        setWallpaperLayout.setOnClickListener(this::onClick);
        // Preloads the interstitial slot that onBackPressed may show.
        loadInterstitialAd(AdManager.insert4kSlot);

        Intent intent = getIntent();
        wallpaper = intent.getParcelableExtra("wallpaper"); //获取 4K 图片的信息
        if (wallpaper != null) {
            EventTracker.getInstance().trackEvent(new StringBuilder("show_4k_detail_").append(wallpaper.getId()).toString());
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                EventTracker.getInstance().trackEvent(new StringBuilder("wallpaper_4k_thumbnail_show_").append(wallpaper.getTitle()).toString());
            }

            // 显示加载中
            loadingLayout.setVisibility(View.VISIBLE);
            //这里是获取 4K 图片的 Path
            localPaths = get4kPaths(wallpaper);
            // localPaths is null when the external folder is missing, so then neither the
            // permission request nor the download runs from here and the loading layout stays
            // shown.
            if (!CollectionUtils.isEmpty(localPaths)) {  //路径不为空就开始下载
                ensureStoragePermission();
            }

        }
        // 底部的栏目调整
        if (AppInfoUtils.hasNavigationBar(this)) {
            // When a navigation bar is present, the set-wallpaper button is lifted by 80 dp
            // through its existing FrameLayout params.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppInfoUtils.dp2px(FourKPreViewActivity.this, 80.0F));
        }
    }

    /**
     * Returns a one-element list holding "<externalDir>/<id>/wallpaper<suffix>", e.g. id 12 and
     * preview "a/b.jpg?v=2" give ".../wallpaper_4k/12/wallpaper.jpg"; a file name without a dot
     * gives no suffix. The element is null when the preview is empty or has no dot, and the whole
     * result is null when the external files dir is unavailable.
     */
    private List<String> get4kPaths(FourKWallpaperItem.DataBean bean) {
        File externalDir = getExternalFilesDir("wallpaper_4k"); //应用的外部私有目录
        if (externalDir != null) {
            List<String> paths = new ArrayList<>();
            String destDir = externalDir.getPath();
            int wallpaperId = bean.getId();
            String preview = bean.getPreview();
            String destName = null;
            if (!TextUtils.isEmpty(preview) && preview.contains(".")) { //预览地址不为空并且带有扩展名
                // The suffix starts at the last dot of the file name, so "x.tar.gz" yields ".gz".
                String name = Uri.parse(preview).getLastPathSegment();
                String suffix = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                destName = new StringBuilder(destDir).append(File.separator).append(wallpaperId)
                        .append(File.separator).append("wallpaper").append(suffix).toString();
            }
            // The list gets its single entry even when destName is null, so the callers' isEmpty
            // checks only reject the null list returned when the folder is missing.
            paths.add(destName);
            return paths;
        }
        return null;
    }
}
