/*
 * Adds install referral data to an outgoing parameter map unless a saved flag records that it was
 * already sent. The two referral fields start null and are filled by the Play Store and Huawei
 * referrer tasks' callbacks, so transform only adds what has arrived before it runs.
 */
package attribution.referrer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import attribution.params.ParamsProcessor;
import analytics.core.referral.ReferralInfo;
import analytics.core.storage.PrefsStore;
import analytics.core.storage.Storage;

public class AttributionParams extends ParamsProcessor {
    public final Context context;
    public final Storage storage;

    public ReferralInfo playStoreReferral;
    public ReferralInfo huaweiReferral;

    public AttributionParams(Context context, Storage universalStorage) {
        this.context = context;
        this.storage = universalStorage;
    }

    @Override public Map<String, String> transform(Map<String, String> map) {
        // The storage must be a PrefsStore; this cast sits outside the try, so any other Storage
        // throws here.
        PrefsStore prefsStore = (PrefsStore) this.storage;
        boolean referrerSent = false;
        try {
            referrerSent = prefsStore.preferences.getBoolean("tenjinInstallReferrerSent", false);
        } catch (ClassCastException e) {
            Log.e("Tenjin", "Tried to retrieve value from shared prefs but got " + e.getLocalizedMessage());
        }

        if (referrerSent) {
            return map;
        }

        if (playStoreReferral != null) {
            playStoreReferral.applyTo(map);
        }

        if (huaweiReferral != null) {
            huaweiReferral.applyTo(map);
        }

        return map;
    }
}
