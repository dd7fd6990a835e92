package app.wallpaper.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

public final class FourDSettingClickListener implements View.OnClickListener {
    public final FourDActivity activity;

    public FourDSettingClickListener(FourDActivity activity) {
        this.activity = activity;
    }

    /**
     * Switches the header into settings mode. The title becomes Setting, the back button replaces
     * the settings button, and the pager moves to its last page, Settings.
     */
    @Override
    public final void onClick(View v) {
        activity.titleText.setText(activity.getString(R.string.Setting));
        activity.settingButton.setVisibility(View.GONE);
        activity.backButton.setVisibility(View.VISIBLE);
        ViewPager viewPager = activity.viewPager;
        // If the pager is still null, only the header changes.
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
        }
    }
}
