// Stand-in for the ad SDK's AdSource: one ad network and its unit id within a request.
package adsdk.config;

/**
 * An ad network name (e.g. "admob") and the unit id to ask it for.
 */
public class AdSource {
    public String network;
    public String unitId;

    public AdSource(String network, String unitId) {
        this.network = network;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return network + ":" + unitId;
    }
}
