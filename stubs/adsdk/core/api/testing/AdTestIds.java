// Stand-in for the ad SDK's AdTestIds: remembers a test unit id per (format, network).
package adsdk.core.api.testing;

import java.util.HashMap;
import java.util.Map;

/**
 * Test unit ids, keyed "format/network".
 */
public final class AdTestIds {
    public static final AdTestIds INSTANCE = new AdTestIds();

    private final Map<String, String> ids = new HashMap<>();

    private AdTestIds() {
    }

    public synchronized void putTestId(String format, String network, String id) {
        ids.put(format + "/" + network, id);
    }
}
