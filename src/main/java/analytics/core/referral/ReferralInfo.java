package analytics.core.referral;

import java.util.Map;

import analytics.core.storage.Storage;

/**
 * An install referrer received from a store, with its click and install-begin times (seconds).
 */
public class ReferralInfo {

    public enum Source {
        PlayStore, Huawei
    }

    public final Source source;
    public final String referrer;
    public final long clickTimestamp;
    public final long installBeginTimestamp;

    public ReferralInfo(Source source, String referrer, long clickTimestamp, long installBeginTimestamp) {
        this.source = source;
        this.referrer = referrer;
        this.clickTimestamp = clickTimestamp;
        this.installBeginTimestamp = installBeginTimestamp;
    }

    /**
     * Only the referrer string goes into the params. The source and both timestamps are left out.
     */
    public void applyTo(Map<String, String> params) {
        params.put("referrer", referrer);
    }

    /**
     * Keeps the referrer and its times under keys named by the source.
     */
    public void store(Storage storage) {
        // Keys use the enum constant's name, e.g. PlayStore gives referrer_PlayStore,
        // referrer_PlayStore_click_ts and referrer_PlayStore_install_ts. Renaming a constant
        // changes its keys.
        String prefix = "referrer_" + source.name();
        storage.putString(prefix, referrer);
        storage.putString(prefix + "_click_ts", String.valueOf(clickTimestamp));
        storage.putString(prefix + "_install_ts", String.valueOf(installBeginTimestamp));
    }
}
