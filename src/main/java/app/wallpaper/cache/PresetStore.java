/*
 * Reads two preset game lists stored as JSON in the same app-default SharedPreferences file that
 * ClockPrefs uses, with no write methods of its own. A lazily created shared instance comes from
 * MyApp.context, and each getter decodes its key with Gson through a list TypeToken.
 */
package app.wallpaper.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public class PresetStore {
    public SharedPreferences preferences;

    public static volatile PresetStore instance;
    /**
     * A null context leaves preferences unset, so both getters need an instance built from a live
     * context.
     */
    public PresetStore(Context context) {
        if (context== null) {
            return;
        }
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);

    }

    public static PresetStore getInstance() {
        if (instance == null) {
            synchronized (PresetStore.class) {
                if (instance == null) {
                    instance = new PresetStore(MyApp.context);
                }
            }
        }
        return instance;
    }


    /**
     * Returns null when the key holds nothing, because Gson maps a null string to null.
     */
    public List<GameListBean> getMyGameList() {
        String json = preferences.getString("my_game_live_preset_data", null);
        Gson gson = new Gson();
        return gson.fromJson(json, new GameListBeanTypeToken(this).getType());
    }

    public List<GameBean> getGameList() {
        String json = preferences.getString("game_list_live_preset_data", null);
        Gson gson = new Gson();
        return gson.fromJson(json, new GameListTypeToken(this).getType());
    }

}
