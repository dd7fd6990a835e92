/*
 * Gson TypeToken subclass capturing List<LocalPushMessage>; its constructor ignores the ClockPrefs
 * argument.
 */
package app.wallpaper.cache;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

import java.util.List;

public class LocalPushMessageTypeToken extends TypeToken<List<LocalPushMessage>> {
    public LocalPushMessageTypeToken(ClockPrefs prefs) {
    }
}
