/*
 * Builds the main screen from one list of fragments. It shows a ViewPager over every page, and a
 * TabLayout has a tab for every page except Settings, which is always added last. A parallel list
 * of titles and a list of tags are filled alongside the fragments by addPage. The tags are then
 * set on the custom tab views. Settings mode is marked only by the back button being visible, and
 * onBackPressed leaves it by returning to the page of the selected tab. On start, a device without
 * a gyroscope may also send a feedback report, and showRatingDialog opens the rating dialog on
 * request.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.clock.wallpaper.CategoryFragment;
import app.clock.wallpaper.ClockFragment;
import app.clock.wallpaper.FourKFragment;
import app.clock.wallpaper.GameFragment;
import app.clock.wallpaper.LightingFragment;
import app.clock.wallpaper.SettingsFragment;
import app.clock.wallpaper.ThreeDFragment;
import app.dialog.RatingDialog;
import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.list.FragmentListPagerAdapter;
import app.wallpaper.ui.FourDPageSelectListener;
import app.wallpaper.ui.FourDResponseCallback;
import app.wallpaper.ui.FourDSettingClickListener;
import app.wallpaper.ui.NoOpClickListener;
import app.wallpaper.ui.TabClickListener;
import common.util.AppInfoUtils;

/**
 * Main screen: a tab per wallpaper page (3D, lighting, 4K, clock, category and, when switched on,
 * games) and a settings page reached from the header's gear.
 */
public class FourDActivity extends BaseAdsActivity {
    public TextView titleText;
    public TextView settingButton;
    public TextView backButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_d);
        titleText = findViewById(R.id.tv_header_title);
        settingButton = findViewById(R.id.iv_setting);
        backButton = findViewById(R.id.iv_setting_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Giving the header a listener makes it clickable, so taps on it are consumed there.
        findViewById(R.id.layout_header).setOnClickListener(NoOpClickListener.instance);
        settingButton.setOnClickListener(new FourDSettingClickListener(this));

        // Pages 0 to 3 are fixed: the drawer labels and the page events rely on this order.
        List<Integer> titles = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        addPage(new ThreeDFragment(), R.string.tab_3d, 0, titles, tags);
        addPage(new LightingFragment(), R.string.tab_lighting, 1, titles, tags);
        addPage(new FourKFragment(), R.string.tab_4k, 2, titles, tags);
        addPage(new ClockFragment(), R.string.tab_clock, 3, titles, tags);
        // Category is tagged -1, outside the 0 to 3 range of the fixed pages.
        addPage(new CategoryFragment(), R.string.tab_category, -1, titles, tags);
        if (GrayStatus.game_tab) {
            // The tag is the page's own index: after the five pages above, fragments.size() is 5,
            // so the game tab is tagged 5.
            addPage(new GameFragment(), R.string.tab_game, fragments.size(), titles, tags);
        }
        // Settings is added with no title or tag, so fragments holds one more entry than titles
        // and tags.
        fragments.add(new SettingsFragment());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        // Every page is kept alive at once: 7 pages with the game tab, 6 without.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new FourDPageSelectListener(this));

        // Every page but Settings gets a tab with a tagged title view.
        tabLayout.setupWithViewPager(viewPager);
        // Settings is last, so size minus 1 is its tab. After this the tab count equals
        // titles.size(), which the loop below relies on.
        tabLayout.removeTabAt(fragments.size() - 1);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView tabView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tab, tabLayout, false);
            tabView.setText(titles.get(i));
            tabView.setTag(tags.get(i));
            // The custom view covers the tab, so the tab gets its own listener that is handed the
            // tab.
            tabView.setOnClickListener(new TabClickListener(tab));
            tab.setCustomView(tabView);
        }
        reportMissingSensor();
    }

    public void addPage(Fragment fragment, int title, int tag, List<Integer> titles, List<Integer> tags) {
        fragments.add(fragment);
        titles.add(title);
        tags.add(tag);
    }

    /**
     * Without a gyroscope the 3D pictures can't move; the first start on such a device sends one
     * feedback report.
     */
    public void reportMissingSensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // No report when a gyroscope exists or has_push_sensor_error is already true; this method
        // only reads that flag.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null
                || ClockPrefs.getInstance().preferences.getBoolean("has_push_sensor_error", false)) {
            return;
        }
        // A LinkedHashMap keeps the fields in the order they are put.
        Map<String, String> options = new LinkedHashMap<>();
        options.put("pkgname", getPackageName());
        options.put("version", AppInfoUtils.getVersionName(this));
        options.put("vercode", AppInfoUtils.getVersionCode(this));
        options.put("did", AppInfoUtils.encodeDid(AppInfoUtils.getAndroidId(this)));
        options.put("deviceModel", Build.MODEL);
        options.put("os", Build.VERSION.RELEASE);
        options.put("language", Locale.getDefault().getLanguage());
        options.put("country", AppInfoUtils.getCountry());
        options.put("channelId", AppInfoUtils.getChannel(this));
        options.put("cpu", Build.BOARD);
        // The email field holds a fixed label, not an address, and the message adds the device
        // brand.
        options.put("email", "Sensor Error");
        options.put("message", "no gyroscope, brand:" + Build.BRAND);
        RetrofitNetwork.INSTANCE.getRequest().postFeedBack(options).enqueue(new FourDResponseCallback(this));
    }

    /**
     * Shows the rating dialog; with feedback it opens straight in its feedback form.
     */
    public void showRatingDialog(boolean feedback) {
        RatingDialog dialog = new RatingDialog(this);
        dialog.show();
        if (feedback) {
            // Passing 0 opens the dialog in the feedback form.
            dialog.updateForRating(0);
        }
    }

    @Override
    public void onBackPressed() {
        // In settings mode back restores the header and the page whose tab is still selected.
        if (backButton.getVisibility() == View.VISIBLE) {
            titleText.setText(R.string.app_name);
            backButton.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);
            // The Settings page has no tab, so the selected tab still points at the page shown
            // before settings opened.
            viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
            return;
        }
        super.onBackPressed();
    }
}
