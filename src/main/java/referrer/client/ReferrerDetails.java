/*
 * Plain mutable holder for one referrer result.
 */
package referrer.client;

public class ReferrerDetails {
    public String installReferrer;
    public long clickTimestamp;            // seconds since epoch
    public long installBeginTimestamp;     // seconds since epoch

    /**
     * Parameter order is install begin, then click; both readReferrer methods pass them that way.
     */
    public ReferrerDetails(String installReferrer, long installBeginTimestamp, long clickTimestamp) {
        this.installReferrer = installReferrer;
        this.installBeginTimestamp = installBeginTimestamp;
        this.clickTimestamp = clickTimestamp;
    }
}
