/*
 * Adds the SDK version and a per-install reference id to each parameter map. The id is created
 * once, saved in shared preferences, and reused by later calls.
 */
package attribution.referrer;

import java.util.Map;
import java.util.UUID;

import attribution.params.ParamsProcessor;
import analytics.core.storage.PrefsStore;
import analytics.core.storage.Storage;

public class ReferenceIdParams extends ParamsProcessor {
    public final Storage storage;

    public ReferenceIdParams(Storage universalStorage) {
        this.storage = universalStorage;
    }

    @Override
    public Map<String, String> transform(Map<String, String> map) {
        map.put("sdk_version", "1.12.5");
        String id = ((PrefsStore) storage).getString("tenjinReferenceId", null);
        if (id == null) {
            // On the first call only, a random UUID is saved with apply, which updates preferences
            // in memory at once and writes to disk later.
            id = UUID.randomUUID().toString();
            ((PrefsStore) storage).preferences.edit().putString("tenjinReferenceId", id).apply();
        }
        map.put("tenjin_reference_id", id);
        return map;
    }
}
