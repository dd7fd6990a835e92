/*
 * Previews the camera wallpaper on a SurfaceView behind a three-page ViewPager of mask images, and
 * sets WallpaperCameraService as the live wallpaper. The preview starts only once camera
 * permission is granted, because that is when cameraManager is created. When ad_on is set and the
 * pref for this facing is still false, the set button opens a rewarded dialog first. Earning the
 * reward stores the unlock and sets pendingUnlock, so closing the dialog then applies the
 * wallpaper. Closing the dialog without a reward and pressing back may show an interstitial. A
 * stored counter or a static back count skips every second time when the matching GrayStatus flag
 * is on.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.camera.WallpaperCameraManager;
import com.taldatec.wallpaper.camera.WallpaperCameraService;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdCounter;
import app.ads.AdManager;
import app.dialog.RewardedAdDialog;
import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.ui.CameraBackPressListener;
import app.wallpaper.ui.CameraCancelListener;
import app.wallpaper.ui.CameraPageChangeListener;
import app.wallpaper.cache.analytics.FacebookTracker;
import app.wallpaper.cache.analytics.EventTracker;
import wallpaper.prefs.WallpaperPrefs;

import java.util.ArrayList;
import java.util.List;

public class CameraPreviewActivity extends BaseAdsActivity implements View.OnClickListener {

    public RewardedAdDialog rewardAd;
    /**
     * Read from the intent, default 0. 0 picks the transparent label and unlock pref; the mirror
     * unlock is written for any other value. It is also saved for the wallpaper service.
     */
    public int cameraFacing;
    /**
     * Null until the preview starts, so without permission applySystemWallpaper does nothing.
     */
    public WallpaperCameraManager cameraManager;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public TextView setWallpaperButton;
    public SurfaceView surfaceView;
    public ViewPager viewPager;
    /**
     * Three images in page order 0 to 2; the arrow handling in onClick assumes exactly these three
     * pages.
     */
    public List<Integer> imageResIds = new ArrayList<>();

    /**
     * Set by onRewarded and read when the dialog closes, so the wallpaper is applied only after a
     * reward and the flag is reset for the next unlock.
     */
    public boolean pendingUnlock = false;

    public RewardedAdDialog.RewardAdListener rewardListener = new RewardedAdDialog.RewardAdListener() {
        @Override
        public void onAdDismissed() {
            Log.d("CameraPreviewActivity","onRewardedVideoAdClosed");
            if (pendingUnlock) {
                applySystemWallpaper();
                pendingUnlock = false;
            } else {
                if (GrayStatus.camera_ads_page_close_control){
                    // The counter persists in preferences across launches. From 0 it becomes 1
                    // (odd, ad shown), then 2 (even, skipped), and so on.
                    int n = ClockPrefs.getInstance().preferences.getInt("R_Cm", DEFAULT_VALUE);
                    ClockPrefs.getInstance().preferences.edit().putInt("R_Cm", ++n).apply();
                    if (n % 2 == 0) {
                        return;
                    }
                }
                showInsertAd(false);
            }
        }

        @Override
        public void onRewarded() {
            Log.d("CameraPreviewActivity","onUserEarnedReward");
            pendingUnlock = true;
            // Any facing other than 0 unlocks the mirror wallpaper.
            if (cameraFacing == 0) {
                ClockPrefs.getInstance().preferences.edit().putBoolean("wallpaper_unlock_transparent", true).apply();
            } else {
                ClockPrefs.getInstance().preferences.edit().putBoolean("wallpaper_unlock_mirror", true).apply();
            }
        }
    };
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);

        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        setWallpaperButton = findViewById(R.id.tv_set_wallpaper);
        setWallpaperButton.setOnClickListener(this);
        leftArrow = findViewById(R.id.ivLeft);
        rightArrow = findViewById(R.id.ivRight);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        imageResIds.add(R.drawable.ic_bg_lock_screen);
        imageResIds.add(R.drawable.ic_bg_desktop_mask);
        imageResIds.add(R.drawable.ic_bg_secondary_screen);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(null);
        viewPager.setAdapter(adapter);
        // A limit of three keeps every page alive, so none is destroyed and re-inflated while
        // swiping.
        viewPager.setOffscreenPageLimit(imageResIds.size());
        // Starts on the middle page, where both arrows have a page to move to.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new CameraPageChangeListener(this));

        // The reward dialog uses the 3D reward slot; the interstitial loaded below uses the 4K
        // insert slot.
        rewardAd = new RewardedAdDialog(this, AdManager.reward3dSlot, "camera");
        rewardAd.rewardListener = rewardListener;

        rewardAd.cancelListener = new CameraCancelListener(this);
        rewardAd.backListener = new CameraBackPressListener(this);
        loadInterstitialAd(AdManager.insert4kSlot);

        cameraFacing = getIntent().getIntExtra("wallpaper_activity_camera_facing", 0);
        setWallpaperButton.setText("Set " + (cameraFacing == 0 ? getString(R.string.camera_item_transparent_wallpaper) : getString(R.string.camera_item_mirror_wallpaper)));

        // Any result but PERMISSION_GRANTED asks for the camera with request code 454,
        // which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 454);
        } else {
            startCameraPreview();
        }
    }

    public final void applySystemWallpaper() {
        BaseWallpaperManager manager = cameraManager;
        if (manager == null) return;

        try {
            // The facing is written before the live wallpaper is set, so the value is in place
            // when the service starts.
            WallpaperPrefs.getInstance(this).prefs.edit().putInt("wallpaper_camera_facing", cameraFacing).apply();
            BaseWallpaperManager.setLiveWallpaper(manager.context, WallpaperCameraService.class);
            // On success this runs the back logic, which may show an interstitial before closing.
            // If an exception is thrown, the page stays open.
            onBackPressed();
        } catch (Exception e) {
            Log.d("CameraPreviewActivity","setSystemWallpaper exception " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Despite its name, it never finishes the page. It only shows the interstitial with finish
     * false, on odd counts when the control flag is on.
     */
    public final void finishWithAd() {
        if (GrayStatus.camera_ads_page_close_control) {
            int n = ClockPrefs.getInstance().preferences.getInt("R_Cm", DEFAULT_VALUE);
            ClockPrefs.getInstance().preferences.edit().putInt("R_Cm", ++n).apply();
            if (n % 2 == 0) {
                return;
            }
        }

        showInsertAd(false);
    }

    public boolean showInsertAd(boolean finish) {
        // Both events are tracked even when no ad is ready and showInterstitialAd returns false.
        EventTracker.getInstance().trackEvent("camera_insert_ads_show");
        FacebookTracker.getInstance().trackEvent("camera_insert_ads_show");
        return showInterstitialAd(finish, "camera");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 454:
                // grantResults is empty when the request is interrupted, which counts as a denial
                // here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraPreview();
                    return;
                } else {
                    // On denial the preview never starts and cameraManager stays null, so the set
                    // button has no effect.
                    Toast.makeText(CameraPreviewActivity.this, "Please open permissions", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }
    public final void startCameraPreview() {

        // Reused on repeat calls, so a second grant does not build a second manager.
        if (cameraManager == null) {
            cameraManager = new WallpaperCameraManager(this, surfaceView.getHolder(), cameraFacing, true);
        }
        WallpaperCameraManager manager = cameraManager;
        manager.surfaceHolder.setKeepScreenOn(true);
        manager.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The manager is the surface callback and gets the surface events that drive the preview.
        manager.surfaceHolder.addCallback(manager);
    }

    @Override
    public void onBackPressed() {
        // Static, so the count carries across instances of this screen. With the flag on, backs 2,
        // 4, 6 close at once. Other backs try an interstitial that finishes the page itself, or
        // finish directly when no ad shows.
        AdCounter.cameraBackCount++;
        if (GrayStatus.camera_return_homepage_control && AdCounter.cameraBackCount % 2 == 0){
            finish();
            return;
        }
        if (!showInsertAd(true)) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
            return;
        }
        if (id == R.id.tv_set_wallpaper) {
                // A facing other than 0 or 1 makes this button do nothing.
                if (cameraFacing == 0) {
                    if (GrayStatus.ad_on) {
                        boolean unlock = ClockPrefs.getInstance().preferences.getBoolean("wallpaper_unlock_transparent", false);
                        if (unlock) {
                            applySystemWallpaper();
                        } else {
                            rewardAd.showForType(getString(R.string.item_camera_feed_txt_unlock), "item_transparent");
                            EventTracker.getInstance().trackEvent("transparent_ads_page_show");
                            FacebookTracker.getInstance().trackEvent("transparent_ads_page_show");
                        }
                    } else {
                        applySystemWallpaper();
                    }
                } else if (cameraFacing == 1) {
                    if (GrayStatus.ad_on) {
                        boolean unlock = ClockPrefs.getInstance().preferences.getBoolean("wallpaper_unlock_mirror", false);
                        if (unlock) {
                            applySystemWallpaper();
                        } else {
                            rewardAd.showForType(getString(R.string.item_camera_feed_txt_unlock_mirror), "item_mirror");
                            EventTracker.getInstance().trackEvent("mirror_ads_page_show");
                            FacebookTracker.getInstance().trackEvent("mirror_ads_page_show");
                        }
                    } else {
                        applySystemWallpaper();
                    }

                }
        } else if (id == R.id.ivLeft) {
            // Page 0 has no left neighbour, so the left arrow hides there; moving back from page 2
            // restores the right arrow.
            if (this.viewPager.getCurrentItem() == 1) {
                this.viewPager.setCurrentItem(0);
                this.leftArrow.setVisibility(View.GONE);
            } else if (this.viewPager.getCurrentItem() == 2) {
                this.viewPager.setCurrentItem(1);
                this.rightArrow.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ivRight) {
            // Mirrors the left arrow: page 2 hides the right arrow, and moving from page 0 shows
            // the left one again.
            if (this.viewPager.getCurrentItem() == 1) {
                this.viewPager.setCurrentItem(2);
                this.rightArrow.setVisibility(View.GONE);
            } else if (this.viewPager.getCurrentItem() == 0) {
                this.viewPager.setCurrentItem(1);
                this.leftArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    public class PreviewPagerAdapter extends PagerAdapter {

        /**
         * The argument is ignored; page changes are handled by the listener added in onCreate.
         */
        public PreviewPagerAdapter(CameraPageChangeListener pageListener) {

        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // The inflated view is added to the container and returned as the page key, which
            // isViewFromObject matches by identity.
            View page = View.inflate(CameraPreviewActivity.this, R.layout.item_desktop_mask, null);
            ((ImageView) page.findViewById(R.id.iv_image)).setImageResource(imageResIds.get(position));
            viewGroup.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageResIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
