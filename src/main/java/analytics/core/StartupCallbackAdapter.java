/*
 * Startup listener that only keeps the tracker it was built with and declares no methods of its
 * own.
 */
package analytics.core;

import analytics.core.startup.SdkCore;

public class StartupCallbackAdapter implements SdkCore.StartupListener {
    public final EventTracker sdk;

    public StartupCallbackAdapter(EventTracker sdk) {
        this.sdk = sdk;
    }
}
