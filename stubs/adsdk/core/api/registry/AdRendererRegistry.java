// Stand-in for the ad SDK's AdRendererRegistry: remembers the renderer and loader class per network.
package adsdk.core.api.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Renderer and SDK-loader classes registered per ad network.
 */
public final class AdRendererRegistry {
    public static final AdRendererRegistry INSTANCE = new AdRendererRegistry();

    private final Map<String, Class<?>> renderers = new HashMap<>();
    private final Map<String, Class<?>> loaders = new HashMap<>();

    private AdRendererRegistry() {
    }

    public synchronized void register(String network, Class<?> rendererClass) {
        renderers.put(network, rendererClass);
    }

    public synchronized void registerLoader(String network, Class<?> loaderClass) {
        loaders.put(network, loaderClass);
    }
}
