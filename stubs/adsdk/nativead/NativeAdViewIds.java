// Stand-in for the ad SDK's NativeAdViewIds: which view ids of a native layout hold which part.
package adsdk.nativead;

/**
 * View ids inside a native ad layout; 0 means the layout has no such view.
 */
public class NativeAdViewIds {
    public int iconId;
    public int choicesId;
    public int titleId;
    public int mediaId;
    public int contentId;
    public int actionId;
}
