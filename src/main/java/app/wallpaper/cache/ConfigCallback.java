/*
 * Casts a network response to ConfigBean and stores it in the shared ConfigHolder only when its
 * data code is 100; failures are only logged.
 */
package app.wallpaper.cache;

import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.ConfigBean;

public class ConfigCallback extends CommonCallback {
public final ConfigHolder holder;
    public  ConfigCallback(ConfigHolder holder){
        this.holder = holder;
    }

    @Override
    public void onFailure(Throwable t, boolean isNetworkError) {
        Log.d("onFailure", "onFailure: ");
    }

    @Override
    public void onResponse(Object response) {
        ConfigBean responseBean = (ConfigBean) response;
        // Any other code leaves the previously stored config in place, so readers keep the last
        // accepted one.
        if (responseBean.getData().getCode() == 100) {
            holder.config = responseBean;
        }
    }
}
