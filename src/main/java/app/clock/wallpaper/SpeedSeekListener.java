/*
 * Persists the movement speed SeekBar. A drag by the user saves the value under moving_speed in
 * ClockPrefs and shows it in speedText, and releasing the thumb logs an event.
 */
package app.clock.wallpaper;

import android.widget.SeekBar;

import app.wallpaper.cache.analytics.EventTracker;

public class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsFragment fragment;
    public SpeedSeekListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores progress changes made from code, which report fromUser as false.
        if (fromUser) {
            fragment.prefs.preferences.edit().putInt("moving_speed", progress).apply();
            fragment.speedText.setText(String.valueOf(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {
        EventTracker.getInstance().trackEvent("setting_page_vertical_click");
    }
}
