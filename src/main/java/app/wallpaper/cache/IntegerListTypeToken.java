/*
 * Captures List<Integer> for Gson; the PresetStore argument is unused.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IntegerListTypeToken extends TypeToken<List<Integer>> {
    public IntegerListTypeToken(PresetStore store) {
    }
}
