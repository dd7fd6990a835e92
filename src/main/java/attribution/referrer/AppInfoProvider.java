/*
 * Adds the app's package name, a fixed "android" platform, the app version, the OS release and the
 * device maker and model to the parameter map.
 */
package attribution.referrer;

import android.content.Context;
import android.os.Build;

import java.util.Map;

import attribution.params.ParamsProcessor;
import common.util.AppInfoUtils;

/**
 * Adds the app's and the device's facts: bundle id, platform, app version, OS version and device.
 */
public class AppInfoProvider extends ParamsProcessor {
    public final Context context;

    public AppInfoProvider(Context context) {
        // Keeping the application context means a provider built from an activity does not hold
        // that activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Map<String, String> transform(Map<String, String> map) {
        map.put("bundle_id", context.getPackageName());
        map.put("platform", "android");
        map.put("app_version", AppInfoUtils.getVersionName(context));
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_manufacturer", Build.MANUFACTURER);
        map.put("device_model", Build.MODEL);
        return map;
    }
}
