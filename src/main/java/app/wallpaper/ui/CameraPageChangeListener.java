/*
 * Shows or hides the camera preview activity's left and right arrow views as its pager scrolls;
 * the page selection and scroll state callbacks do nothing.
 */
package app.wallpaper.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

public class CameraPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CameraPreviewActivity activity;

    public CameraPageChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, position is the leftmost visible page, so page 0 hides only the left
        // arrow; positions above 2 leave both arrows as they were.
        if (position == 0) {
            activity.leftArrow.setVisibility(View.GONE);
        } else if (position == 1) {
            activity.leftArrow.setVisibility(View.VISIBLE);
            activity.rightArrow.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            activity.rightArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
