/*
 * Requests the Huawei App Gallery install referrer on each run and, when the client reports one,
 * stores it on the shared AttributionParams and persists it through that object's storage. run
 * returns right after starting the connection; the result arrives later through the listener.
 */
package attribution.referrer;

import android.util.Log;

import referrer.client.HuaweiInstallReferrerClient;
import analytics.core.referral.ReferralInfo;

public class HuaweiReferrerTask implements Runnable {
    public final AttributionParams params;

    public HuaweiReferrerTask(AttributionParams params) {
        this.params = params;
    }

    @Override public void run() {
        Log.d("AttributionParams", "Request Huawei App Gallery install referrer");
        final HuaweiInstallReferrerClient client = new HuaweiInstallReferrerClient(params.context);
        // The listener is set before connect because the client only delivers the referrer through
        // it; without a listener the result would be dropped.
        client.listener =
                new HuaweiInstallReferrerClient.HuaweiReferrerListener() {
                    @Override
                    public void onReferrerReceived(
                            String referrer, long clickTimestamp, long installBeginTimestamp) {
                        Log.d(
                                "AttributionParams",
                                "Retrieved referral from Huawei App Gallery - " + referrer);
                        params.huaweiReferral = new ReferralInfo(
                                ReferralInfo.Source.Huawei, referrer, clickTimestamp, installBeginTimestamp);
                        params.huaweiReferral.store(params.storage);
                    }
                };

        client.connect();
    }
}
