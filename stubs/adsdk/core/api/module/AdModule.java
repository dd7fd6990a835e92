// Stand-in for the ad SDK's AdModule: what an ad-network module provides to the SDK.
package adsdk.core.api.module;

import android.content.Context;

/**
 * An ad-network module: starts its SDK, registers its classes and its test ids.
 */
public interface AdModule {
    void initAd(Context context);

    void registerComponent();

    void addTestId();
}
