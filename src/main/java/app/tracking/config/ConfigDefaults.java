package app.tracking.config;

import app.tracking.sdk.internal.StringUtils;

import java.util.HashMap;

public class ConfigDefaults {

    public HashMap<String, Object> configValues = new HashMap<String, Object>();

    public ConfigDefaults() {
        configValues.put("__tjn_config_mopub_ilrd", false);
        configValues.put("__tjn_config_subscription", false);
        // Subscription host and endpoint are stored even while subscription is false.
        configValues.put("__tjn_config_subscription_host", "https://subscription-server.staging.tenjin.com");
        configValues.put("__tjn_config_subscription_endpoint", "subscriptions");
        // The base host is a setting: the system property tracker.base.host, or the production host.
        configValues.put("__tjn_config_base_host", System.getProperty("tracker.base.host", "https://track.tenjin.com"));
        // This second put replaces the earlier false for the same key, so the map ends with true.
        configValues.put("__tjn_config_mopub_ilrd", true);

        // subscription stays disabled when the environment variable is set
        if (!StringUtils.isEmpty(System.getenv("__tjn_config_subscription"))) {
            configValues.put("__tjn_config_subscription", false);
        }
    }
}
