/*
 * Backs Storage with one private SharedPreferences file. Reads and writes go straight through to
 * that file, so any other reader of the same file sees these keys.
 */
package analytics.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage in the tracker's install preferences file, the one EventTracker also reads.
 */
public class PrefsStore implements Storage {
    public final SharedPreferences preferences;

    public PrefsStore(Context context) {
        this.preferences = context.getSharedPreferences("tenjinInstallPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getString right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
