// Stand-in for the ad SDK's AdPlacementKey: a (network, format) pair used as a registry key.
package adsdk.core.api.key;

/**
 * An ad network and an ad format, equal when both are.
 */
public final class AdPlacementKey {
    public final String network;
    public final String format;

    public AdPlacementKey(String network, String format) {
        this.network = network;
        this.format = format;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdPlacementKey)) {
            return false;
        }
        AdPlacementKey other = (AdPlacementKey) o;
        return eq(network, other.network) && eq(format, other.format);
    }

    @Override
    public int hashCode() {
        return 31 * (network == null ? 0 : network.hashCode())
                + (format == null ? 0 : format.hashCode());
    }

    @Override
    public String toString() {
        return network + "/" + format;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
