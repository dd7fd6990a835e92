// Stand-in for the AdMob SDK's MobileAds entry point: initialize only logs that it ran.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Starts the (stand-in) ad SDK. Nothing is fetched; the call is logged.
 */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized for " + (context == null ? "null" : context.getPackageName()));
    }
}
