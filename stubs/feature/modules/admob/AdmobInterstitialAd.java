// Stand-in for the ad SDK's AdMob module class AdmobInterstitialAd: only registered by class literal, never run.
package feature.modules.admob;

/**
 * Registered with the ad SDK's registries; has no behaviour.
 */
public class AdmobInterstitialAd {
}
