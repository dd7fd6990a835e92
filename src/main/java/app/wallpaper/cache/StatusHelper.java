/*
 * Builds up to three recommended-game entries from the latest accepted server config in
 * ConfigHolder. Each getInstance call copies that config's ConfigItem into the static configItem,
 * so the recommend getters see the config as it stood at the last getInstance call. A slot yields
 * a GameListBean only when its icon, link and title are all non-empty, and it carries a fixed
 * negative id per slot.
 */
package app.wallpaper.cache;

import android.text.TextUtils;

import com.norvenor.live.wallpapers.network.entity.ConfigBean;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

public class StatusHelper {
    /**
     * Static and shared by all callers; written only by getInstance.
     */
    public static ConfigItem configItem;

    /**
     * Ids of the recommended game slots 1, 2 and 3.
     */
    public final int recommendGame1Id = -100;
    public final int recommendGame2Id = -101;
    public final int recommendGame3Id = -102;

    public static StatusHelper getInstance() {
        if (instance == null) {
            synchronized (StatusHelper.class) {
                if (instance == null) {
                    instance = new StatusHelper();
                }
            }
        }
        // Runs on every call, not only on first creation; a null config resets configItem to null,
        // so every recommend getter then returns null.
        ConfigBean config = ConfigHolder.instance.config;
        configItem = config == null ? null : config.getData().getConfig();
        return instance;
    }

    public static volatile StatusHelper instance;


    /**
     * With icon and link set but title "", this returns null; with all three set it returns
     * GameListBean(link, icon, title, -100), link coming before icon.
     */
    public GameListBean getRecommendGame1() {
        if (configItem == null) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_1_icon())) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_1_link())) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_1_title())) {
            return null;
        }
        return new GameListBean(configItem.getRecommend_game_1_link(), configItem.getRecommend_game_1_icon(), configItem.getRecommend_game_1_title(), recommendGame1Id);
    }
    public GameListBean getRecommendGame2() {
        if (configItem == null) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_2_icon())) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_2_link())) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_2_title())) {
            return null;
        }
        return new GameListBean(configItem.getRecommend_game_2_link(), configItem.getRecommend_game_2_icon(), configItem.getRecommend_game_2_title(), recommendGame2Id);
    }
    public GameListBean getRecommendGame3() {
        if (configItem == null) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_3_icon())) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_3_link())) {
            return null;
        }
        if (TextUtils.isEmpty(configItem.getRecommend_game_3_title())) {
            return null;
        }
        return new GameListBean(configItem.getRecommend_game_3_link(), configItem.getRecommend_game_3_icon(), configItem.getRecommend_game_3_title(), recommendGame3Id);
    }
}
