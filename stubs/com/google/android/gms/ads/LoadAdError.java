// Stand-in for the AdMob SDK's LoadAdError: the error a failed load reports.
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded.
 */
public class LoadAdError extends AdError {
    /**
     * No domain or response info, unlike AdMob's LoadAdError.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
