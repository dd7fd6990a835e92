/*
 * Persists the movement range SeekBar. A drag by the user saves the value under moving_range in
 * ClockPrefs and shows it in rangeText, and releasing the thumb logs an event.
 */
package app.clock.wallpaper;

import android.widget.SeekBar;

import app.wallpaper.cache.analytics.EventTracker;

public class RangeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsFragment fragment;
    public RangeSeekListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code reports fromUser as false, so it is neither saved nor echoed.
        if (fromUser) {
            fragment.prefs.preferences.edit().putInt("moving_range", progress).apply();
            fragment.rangeText.setText(String.valueOf(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {
        EventTracker.getInstance().trackEvent("setting_page_horizontal_click");
    }
}
