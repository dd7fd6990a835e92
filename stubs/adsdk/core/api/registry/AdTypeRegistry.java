// Stand-in for the ad SDK's AdTypeRegistry: remembers the implementation class per (network, format).
package adsdk.core.api.registry;

import java.util.HashMap;
import java.util.Map;

import adsdk.core.api.key.AdPlacementKey;

/**
 * Ad implementation classes registered per placement key.
 */
public final class AdTypeRegistry {
    public static final AdTypeRegistry INSTANCE = new AdTypeRegistry();

    private final Map<AdPlacementKey, Class<?>> types = new HashMap<>();

    private AdTypeRegistry() {
    }

    public synchronized void register(AdPlacementKey key, Class<?> adClass) {
        types.put(key, adClass);
    }
}
