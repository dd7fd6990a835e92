/*
 * Stores wallpaper and clock item lists, and integer sets under caller-chosen keys, as JSON
 * strings in the app's default-named SharedPreferences file. Each save method serializes with a
 * fresh Gson and writes under a fixed key via apply(); the matching getter reads that key back and
 * rebuilds the typed collection through a TypeToken. One lazily built instance, made from
 * MyApp.context, is shared by callers, and every method needs preferences to be set.
 */
package app.wallpaper.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ClockPrefs {
    public SharedPreferences preferences;
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    public static volatile ClockPrefs instance;

    /**
     * A null context returns early and leaves preferences null; the name packageName +
     * "_preferences" selects the same file that PresetStore opens.
     */
    public ClockPrefs(final Context c) {
        if (c == null) {
            return;
        }
        preferences = c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    public static ClockPrefs getInstance() {
        if (instance == null) {
            synchronized (ClockPrefs.class) {
                if (instance == null) {
                    instance = new ClockPrefs(MyApp.context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the key was never saved, because getString yields null and Gson's fromJson
     * of a null string gives null.
     */
    public List<ThreeDWallpaperItem.DataBean> getThreeDWallpaperList() {
        String json = preferences.getString("3d_live_local_data", null);
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<ThreeDWallpaperItem.DataBean>>() {
        }.getType());
    }

    public List<FourKWallpaperItem.DataBean> getFourKWallpaperList() {
        String json = preferences.getString("4k_live_local_data", null);
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<FourKWallpaperItem.DataBean>>() {
        }.getType());
    }

    public List<LightingWallpaperItem.DataBean> getLightingWallpaperList() {
        String json = preferences.getString("lt_live_local_data", null);
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<LightingWallpaperItem.DataBean>>() {
        }.getType());
    }

    public List<ClockWallpaperItem> getClocksFromLocal() {
        String json = preferences.getString("clock_live_local_data", null);
        return new Gson().fromJson(json, new ClockWallpaperTypeToken(this).getType());
    }

    /**
     * Unlike the list getters, a missing or empty value gives an empty immutable set instead of
     * null; a stored "[3,7]" yields a set holding 3 and 7.
     */
    public Set<Integer> getIntegerSet(String key) {
        String json = preferences.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return Collections.emptySet();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<Set<Integer>>() {
        }.getType());
    }

    public void saveThreeDWallpaperList(List<ThreeDWallpaperItem.DataBean> dataBeans) {
        String json = new Gson().toJson(dataBeans);
        // apply() updates the in-memory map at once and writes to disk asynchronously, so an
        // immediate get in this process already sees the new list.
        preferences.edit().putString("3d_live_local_data", json).apply();

    }

    public void saveFourKWallpaperList(List<FourKWallpaperItem.DataBean> dataBeans) {
        String json = new Gson().toJson(dataBeans);
        preferences.edit().putString("4k_live_local_data", json).apply();

    }

    public void saveLightingWallpaperList(List<LightingWallpaperItem.DataBean> dataBeans) {
        String json = new Gson().toJson(dataBeans);
        preferences.edit().putString("lt_live_local_data", json).apply();

    }

    public void setClocksToLocal(List<ClockWallpaperItem> clocks) {
        String json = new Gson().toJson(clocks);
        preferences.edit().putString("clock_live_local_data", json).apply();
    }

    public void saveIntegerSet(String key, Set<Integer> set) {
        String json = new Gson().toJson(set);
        preferences.edit().putString(key, json).apply();
    }

}
