// Stand-in for the AdMob SDK's MobileAds entry point: initialize only records that it ran.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Starts the (stand-in) ad SDK. Nothing is fetched; the call is logged and remembered.
 */
public final class MobileAds {
    private static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
        Log.i("MobileAds", "initialized for " + (context == null ? "null" : context.getPackageName()));
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
