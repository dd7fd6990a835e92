/*
 * Requests the Play Store install referrer and, once the client reports it, records it on the
 * shared AttributionParams and persists it in that object's storage. The client's constructor
 * calls getApplicationContext, so params.context must not be null.
 */
package attribution.referrer;

import android.util.Log;

import referrer.client.PlayStoreInstallReferrerClient;
import analytics.core.referral.ReferralInfo;

public class PlayStoreReferrerTask implements Runnable {
    public final AttributionParams params;

    public PlayStoreReferrerTask(AttributionParams params) {
        this.params = params;
    }

    @Override public void run() {
        Log.d("AttributionParams", "Request PlayStore install referrer");
        // A new client is built on each run, so each run has its own retry count and received
        // flag.
        final PlayStoreInstallReferrerClient client = new PlayStoreInstallReferrerClient(params.context);
        client.listener =
                new PlayStoreInstallReferrerClient.PlayStoreReferrerListener() {
                    @Override
                    public void onReferrerReceived(
                            String referrer, long clickTimestamp, long installBeginTimestamp) {
                        Log.d("AttributionParams", "Retrieved referral from Play Store - " + referrer);
                        params.playStoreReferral = new ReferralInfo(
                                ReferralInfo.Source.PlayStore, referrer, clickTimestamp, installBeginTimestamp);
                        params.playStoreReferral.store(params.storage);
                    }
                };

        client.connect();
    }
}
