/*
 * Runnable that releases the tracker's startup state while holding the tracker's startup lock,
 * then logs it.
 */
package analytics.core;

import android.util.Log;

public class StartupLockReleaser implements Runnable {
    public final EventTracker sdk;

    public StartupLockReleaser(EventTracker sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Holding this lock keeps the release from interleaving with other code synchronized on
        // the same lock.
        synchronized (sdk.startupLock) {
            sdk.startupState.release();
            Log.d("TenjinSDK", "Releasing startup lock");
        }
    }
}
