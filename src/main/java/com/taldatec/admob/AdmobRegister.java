/*
 * Plugs the AdMob network into the ad SDK's registries. initAd starts the Google Mobile Ads SDK.
 * registerComponent binds the "admob" name to a banner renderer and a loader, and binds native,
 * interstitial and reward placements to their classes. addTestId stores one test unit ID for each
 * of those three ad types.
 */
package com.taldatec.admob;

import adsdk.core.api.key.AdPlacementKey;
import adsdk.core.api.module.AdModule;
import adsdk.core.api.registry.AdRendererRegistry;
import adsdk.core.api.registry.AdTypeRegistry;
import adsdk.core.api.testing.AdTestIds;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import feature.modules.admob.AdmobBannerAd;
import feature.modules.admob.AdmobInterstitialAd;
import feature.modules.admob.AdmobNativeAd;
import feature.modules.admob.AdmobRewardAd;
import feature.modules.admob.AdmobSdkLoader;

/**
 * Admob的模块注册并调用初始化
 *
 */
public class AdmobRegister implements AdModule {
    @Override
    public void initAd(Context context) {
        // Any Throwable from initialization is caught and dropped, so initAd never throws.
        try {
            MobileAds.initialize(context);
        } catch (Throwable e) {
        }
    }

    @Override
    public void registerComponent() {
        //注册Admob的组件
        AdRendererRegistry rendererRegistry = AdRendererRegistry.INSTANCE;
        // Banner goes through the renderer registry under the network name, with AdmobSdkLoader
        // registered as that network's loader.
        rendererRegistry.register("admob", AdmobBannerAd.class);
        rendererRegistry.registerLoader("admob", AdmobSdkLoader.class);

        //注册Admob的广告类型及对应的实现类
        AdTypeRegistry typeRegistry = AdTypeRegistry.INSTANCE;
        typeRegistry.register(new AdPlacementKey("admob", "native"), AdmobNativeAd.class);
        typeRegistry.register(new AdPlacementKey("admob", "interstitial"), AdmobInterstitialAd.class);
        typeRegistry.register(new AdPlacementKey("admob", "reward"), AdmobRewardAd.class);
    }

    @Override
    public void addTestId() {
        AdTestIds testIds = AdTestIds.INSTANCE;
        // Each entry is keyed by ad type, then network name; the type strings match those used for
        // placements in registerComponent.
        testIds.putTestId("interstitial", "admob", "ca-app-pub-3940256099942544/8691691433");
        testIds.putTestId("reward", "admob", "ca-app-pub-3940256099942544/5224354917");
        testIds.putTestId("native", "admob", "ca-app-pub-3940256099942544/1044960115");
    }
}
