/*
 * Handles the result of a network call for the FourD activity. A failure is only logged, while a
 * response sets a flag in ClockPrefs and then logs its JSON.
 */
package app.wallpaper.ui;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.wallpaper.cache.ClockPrefs;

public class FourDResponseCallback extends CommonCallback {
    public FourDResponseCallback(FourDActivity activity) {
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetworkError) {
        // isNetworkError is ignored, so network and other failures are logged the same way.
        Log.d("FourDActivity", throwable.toString());
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes a JsonElement; any other type throws ClassCastException before the flag
        // is written.
        JsonElement jsonResponse = (JsonElement) response;
        // apply writes the flag in the background, so the call does not block on disk.
        ClockPrefs.getInstance().preferences.edit().putBoolean("has_push_sensor_error", true).apply();
        Log.d("FourDActivity", jsonResponse.toString());
    }
}
