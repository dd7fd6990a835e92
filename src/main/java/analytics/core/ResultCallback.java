/*
 * Receives whether the referrer was sent, the opt-out flag and the referrer key-value data.
 */
package analytics.core;

import java.util.Map;

public interface ResultCallback {
    public void onResult(boolean referrerSent, boolean optOutEnabled, Map<String, String> referrerData);
}
