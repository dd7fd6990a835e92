/*
 * Captures List<Integer> for Gson; the ClockPrefs argument is unused.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PresetIntegerListTypeToken extends TypeToken<List<Integer>> {
    public PresetIntegerListTypeToken(ClockPrefs prefs) {
    }
}
