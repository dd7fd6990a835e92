/*
 * Process-wide holder for the last accepted ConfigBean, null until one arrives.
 */
package app.wallpaper.cache;

import com.norvenor.live.wallpapers.network.entity.ConfigBean;

public class ConfigHolder {
    public ConfigBean config;
    public static final ConfigHolder instance = new ConfigHolder();
}
