/*
 * Builds the settings screen for the moving wallpaper effect. onActivityCreated binds the views,
 * shows or hides entries by GrayStatus flags and the rate-us check, and loads a native ad when ads
 * are enabled. It then restores moving_range and moving_speed from ClockPrefs into the two
 * SeekBars and their labels. RangeSeekListener and SpeedSeekListener write the same keys back
 * through this fragment's prefs and text fields, so those fields must be set before the listeners
 * are attached. onClick routes the rating, camera, more-games and privacy views.
 */
package app.clock.wallpaper;

import app.ads.AdManager;
import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.cache.analytics.EventTracker;
import common.util.AppInfoUtils;

import ad.mobo.base.view.NativeNoControllView;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

public class SettingsFragment extends BaseListFragment implements View.OnClickListener {
    /**
     * Assigned in onActivityCreated; the seek listeners reach the preferences through this field.
     */
    public ClockPrefs prefs;
    public SeekBar moveRangeBar;
    public SeekBar moveSpeedBar;
    public TextView rangeText;
    public TextView speedText;
    public FrameLayout ratingLayout;
    public TextView privacyText;
    public TextView versionText;
    /**
     * Only looked up when both ad flags are on; otherwise it stays null.
     */
    public NativeNoControllView nativeAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventTracker.getInstance().trackEvent("setting_page_show");
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getBoolean("is_vip_user");
        }
        moveRangeBar = findView(R.id.sb_range);
        moveSpeedBar = findView(R.id.sb_speed);
        rangeText = findView(R.id.tv_range);
        speedText = findView(R.id.tv_speed);
        versionText = findView(R.id.tv_version);
        privacyText = findView(R.id.tv_privacy);
        ratingLayout = findView(R.id.rating_layout);
        ratingLayout.setOnClickListener(this);
        LinearLayout gameLayout = findView(R.id.game_layout);
        gameLayout.setOnClickListener(this);
        if (GrayStatus.visible_more) {
            gameLayout.setVisibility(View.VISIBLE);
        } else {
            gameLayout.setVisibility(View.GONE);
        }
        ImageView backView = findView(R.id.iv_back);
        if (GrayStatus.visible_more_ad_flag) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
        findView(R.id.camera_layout).setOnClickListener(this);
        // The back arrow belongs to the host activity's layout, so it is looked up there rather
        // than in this fragment's view.
        getActivity().findViewById(R.id.iv_setting_back).setOnClickListener(new BackClickListener(this));

        // This runs after the click listener is attached, so a hidden rating entry keeps its
        // listener but can't be tapped.
        if (!AppInfoUtils.showRateUs()) {
            ratingLayout.setVisibility(View.GONE);
        }
        // 原生广告
        if (GrayStatus.ad_on && GrayStatus.fourdwb_native_ads) {
            nativeAdView = findView(R.id.fl_native_ad_container);
            nativeAdView.setAdLayout(R.layout.layout_native_ad_setting, AdManager.createNativeAdViewIds());
            AdManager.loadNativeAd(getActivity(), nativeAdView, AdManager.nativeSettingSlot, null);
            EventTracker.getInstance().trackEvent("wallpapersetting_native_ads_show");
        }
        prefs = ClockPrefs.getInstance();
        // 获取版本号
        versionText.setText(getText(R.string.app_name) + " V" + AppInfoUtils.getVersionName(getContext()));
        privacyText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);
        // Both values default to 10 when nothing has been saved yet.
        int moveRange = prefs.preferences.getInt("moving_range", 10);
        int moveSpeed = prefs.preferences.getInt("moving_speed", 10);
        // Progress is restored before the change listeners are registered, so restoring fires no
        // listener, no write and no event.
        moveRangeBar.setProgress(moveRange);
        moveSpeedBar.setProgress(moveSpeed);
        rangeText.setText(String.valueOf(moveRange));
        speedText.setText(String.valueOf(moveSpeed));
        moveRangeBar.setOnSeekBarChangeListener(new RangeSeekListener(this));
        moveSpeedBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rating_layout:
                EventTracker.getInstance().trackEvent("setting_page_rate_us_cilck");
                // Requires the host activity to be a FourDActivity; any other host makes this cast
                // throw.
                FourDActivity activity = (FourDActivity) getActivity();
                activity.showRatingDialog(false);
                break;
            case R.id.camera_layout:
                // Starts CameraPreviewActivity without asking for a result.
                startActivity(new Intent(getContext(), CameraPreviewActivity.class));
                break;
            case R.id.game_layout:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the GrayStatus.link_url_more address in whatever app handles ACTION_VIEW.
                // If no app does, the exception is printed and the tap has no other effect.
                intent.setData(Uri.parse(GrayStatus.link_url_more));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_privacy:
                Intent privacyIntent = new Intent();
                privacyIntent.setAction(Intent.ACTION_VIEW);
                // Same pattern as the more-games link, using the privacy_url string resource.
                privacyIntent.setData(Uri.parse(this.getString(R.string.privacy_url)));
                try {
                    startActivity(privacyIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
