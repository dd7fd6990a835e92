/*
 * Copies server-supplied tag/value settings into the static fields of GrayStatus when a GrayItem
 * response arrives; failures are only logged. Each entry is matched by exact tag, unknown tags are
 * skipped, and a repeated tag keeps its last value. The LogTags constructor argument is unused.
 */
package app.wallpaper.cache;

import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.List;

public class GrayStatusCallback extends CommonCallback {

    public GrayStatusCallback(LogTags tags) {
    }

    @Override
    public void onFailure(Throwable t, boolean isNetworkError) {
        Log.d(LogTags.TAG, "onFailure");
    }

    @Override
    public void onResponse(Object response) {
        GrayItem gray = (GrayItem) response;
        List<GrayItem.DataBean> dataBeanList = gray.getData();
        if (dataBeanList != null) {
            for (GrayItem.DataBean grayItem : dataBeanList) {
                String tag = grayItem.getTag();
                if ("link_url_five_stars".equals(tag)) {
                    GrayStatus.link_url_five_stars = grayItem.getValue();
                } else if ("link_url_more".equals(tag)) {
                    GrayStatus.link_url_more = grayItem.getValue();
                } else if ("visible_more".equals(tag)) {
                    // parseBoolean gives true only for "true" in any letter case; any other value,
                    // null included, sets false.
                    GrayStatus.visible_more = Boolean.parseBoolean(grayItem.getValue());
                } else if ("visible_more_ad_flag".equals(tag)) {
                    GrayStatus.visible_more_ad_flag = Boolean.parseBoolean(grayItem.getValue());
                } else if ("feed_ad_interval".equals(tag)) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, which
                    // ends the loop and leaves later entries unapplied; a value of "5" here sets
                    // feed_ad_interval to 5.
                    GrayStatus.feed_ad_interval = Integer.parseInt(grayItem.getValue());
                } else if ("times_interval_interstitial_ad_show".equals(tag)) {
                    GrayStatus.times_interval_interstitial_ad_show = Integer.parseInt(grayItem.getValue());
                }
            }
        }

    }
}
