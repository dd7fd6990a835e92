// Stand-in for the ad SDK's NativeAdData: the texts of one native ad.
package adsdk.model;

/**
 * The title, body and call-to-action text of one native ad.
 */
public class NativeAdData {
    public String title;
    public String body;
    public String callToAction;

    public NativeAdData(String title, String body, String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }
}
