/*
 * Handles the result of a network call for the 4K preview activity. A failure is only logged,
 * while a response sets a flag in ClockPrefs and then logs its JSON.
 */
package app.wallpaper.ui;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.wallpaper.cache.ClockPrefs;

public class FourKResponseCallback extends CommonCallback {
    public FourKResponseCallback(FourKPreViewActivity activity) {
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetworkError) {
        // isNetworkError is ignored, so every failure is logged under the same tag.
        Log.d("FourKPreViewActivity", throwable.toString());
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes a JsonElement; any other response type throws ClassCastException, and
        // the flag is then not written.
        JsonElement jsonResponse = (JsonElement) response;
        // apply writes the flag in the background without blocking the caller.
        ClockPrefs.getInstance().preferences.edit().putBoolean("has_push_wallpaper_error", true).apply();
        Log.d("FourKPreViewActivity", jsonResponse.toString());
    }
}
