/*
 * Runnable that hands the tracker's referrer state to a result callback when it runs.
 */
package analytics.core;

public class CallbackRunner implements Runnable {
    public final ResultCallback callback;
    public final boolean enabled;
    public final EventTracker sdk;

    public CallbackRunner(EventTracker sdk, ResultCallback callback, boolean enabled) {
        this.sdk = sdk;
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // The values are read when run() executes, not when the runner is constructed.
        callback.onResult(sdk.referrerSent, enabled, sdk.installReferrerData);
    }
}
