// Stand-in for the ad SDK's AdRequest: a slot id, a load mode and the sources to ask.
package adsdk.config;

import java.util.List;

/**
 * What a loader asks for. A request with no sources cannot be filled.
 */
public class AdRequest {
    public int loadMode;
    public String slotId;
    public List<AdSource> sources;

    /** The argument (callers pass null) is not used. */
    public AdRequest(Object unused) {
    }

    /** Whether there is at least one source to ask. */
    public boolean hasSource() {
        return sources != null && !sources.isEmpty();
    }
}
