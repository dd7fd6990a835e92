/*
 * Turns named ad slots into requests for the ad SDK. Each AdSlot pairs a slot id with a
 * string-array resource whose first entry is the admob unit id, looked up through the shared
 * MyApp.context each time a request is built. createAdRequest returns a request with that single
 * admob source, which InterstitialAdHelper uses. loadNativeAd builds the same request plus a
 * facebook source, gives the container a loader wired to it and the callback, and starts loading.
 */
package app.ads;

import adsdk.config.AdRequest;
import adsdk.config.AdSource;
import adsdk.loader.RewardAdLoader;
import adsdk.nativead.NativeAdContainer;
import adsdk.nativead.NativeAdEventHandler;
import adsdk.nativead.NativeAdViewIds;

import android.app.Activity;

import com.google.android.gms.common.util.CollectionUtils;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdManager {

    /**
     * For any format other than "NATIVE", the slot id field is left empty, so only native slots
     * send a slot id.
     */
    public static class AdSlot {
        /**
         * String-array resource read by loadNativeAd for the facebook unit id; the constructor
         * does not set it.
         */
        public int facebookResId;
        /**
         * String-array resource whose first element is the admob unit id; see resolveUnitId.
         */
        public int admobResId;
        public String slotId;

        public AdSlot(String adFormat, String slotId, int admobResId) {
            this.admobResId = admobResId;
            if ("NATIVE".equals(adFormat)) {
                this.slotId = slotId;
            } else {
                this.slotId = "";
            }
        }

        /**
         * Any exception from the lookup is swallowed and leaves values null, so a missing resource
         * yields an empty string instead of a crash; for an array {"x", "y"} it returns "x" and
         * ignores the rest.
         */
        public String resolveUnitId() {
            String altId = "";
            String[] values = null;
            try {
                values = MyApp.context.getResources().getStringArray(admobResId);
            } catch (Exception ignored) {
            }
            // An empty array is mapped to null so the single isEmpty check covers both the failed
            // lookup and the empty array.
            List<String> strings = (values == null || values.length == 0) ? null : Arrays.asList(values);
            if (CollectionUtils.isEmpty(strings)) {
                return altId;
            } else {
                return strings.get(0);
            }
        }
    }

    /**
     * Native slots keep their ids; the interstitial and reward slots below pass ids such as "1004"
     * that the constructor replaces with an empty string.
     */
    public static final AdSlot nativeSettingSlot = new AdSlot("NATIVE", "1001", R.array.gms_native_setting);

    public static final AdSlot native3dSlot = new AdSlot("NATIVE", "1002", R.array.gms_native_3d);

    public static final AdSlot native4kSlot = new AdSlot("NATIVE", "1003", R.array.gms_native_4k);

    public static final AdSlot nativeLiveSlot = new AdSlot("NATIVE", "1008", R.array.gms_native_live);

    public static final AdSlot insert3dSlot = new AdSlot("INTERSTITIAL", "1004", R.array.gms_insert_3d);

    public static final AdSlot insert4kSlot = new AdSlot("INTERSTITIAL", "1005", R.array.gms_insert_4K);

    public static final AdSlot insertLiveSlot = new AdSlot("INTERSTITIAL", "1009", R.array.gms_insert_live);

    public static final AdSlot reward3dSlot = new AdSlot("REWARD", "1006", R.array.gms_reward_3d);

    public static final AdSlot rewardClockSlot = new AdSlot("REWARD", "1010", R.array.gms_reward_clock);

    public static final AdSlot nativeClockSlot = new AdSlot("NATIVE", "1011", R.array.gms_native_clock);

    public static final AdSlot insertClockSlot = new AdSlot("INTERSTITIAL", "1012", R.array.gms_insert_clock);

    /**
     * Shares "1012" with insertClockSlot, but as an interstitial its slot id ends up empty as
     * well, so the two differ only in their unit-id resource.
     */
    public static final AdSlot insertInterruptRewardSlot = new AdSlot("INTERSTITIAL", "1012", R.array.gms_insert_interrupt_reward);

    public static final AdSlot insertClockPreviewSlot = new AdSlot("INTERSTITIAL", "1013", R.array.gms_insert_clock_preview);

    /**
     * The source list holds only admob, possibly with an empty unit id when the resource resolves
     * to nothing.
     */
    public static AdRequest createAdRequest(AdSlot slot) {
        List<AdSource> adIdList = new ArrayList<>();
        String slotName = slot.slotId;
        String unitId = slot.resolveUnitId();
        adIdList.add(new AdSource("admob", unitId));
        AdRequest request = new AdRequest(null);
        request.loadMode = 1;
        request.slotId = slotName;
        request.sources = adIdList;
        return request;
    }

    /**
     * A native layout used with these ids must contain all six views.
     */
    public static NativeAdViewIds createNativeAdViewIds() {
        NativeAdViewIds ids = new NativeAdViewIds();
        ids.iconId = R.id.iv_icon;
        ids.choicesId = R.id.ic_choice;
        ids.titleId = R.id.tv_title;
        ids.mediaId = R.id.ad_media;
        ids.contentId = R.id.tv_content;
        ids.actionId = R.id.tv_action;
        return ids;
    }

    // Builds an admob + facebook request, attaches the loader to the container and starts loading
    public static void loadNativeAd(Activity activity,
                                    NativeAdContainer ad,
                                    AdSlot adSlot,
                                    RewardAdLoader.NativeAdCallback listener) {
        // A null container ends the call before any resource lookup, so the listener is never
        // notified.
        if (ad == null) {
            return;
        }
        List<AdSource> adIdList = new ArrayList<>();
        String slotName = adSlot.slotId;
        String unitId = adSlot.resolveUnitId();
        adIdList.add(new AdSource("admob", unitId));
        // Falls back to an empty id the same way resolveUnitId does; the facebook source is added
        // even then, always after the admob one.
        String altId = "";
        String[] values = null;
        try {
            values = MyApp.context.getResources().getStringArray(adSlot.facebookResId);
        } catch (Exception ignored) {
        }
        List<String> strings =
                (values == null || values.length == 0) ? null : Arrays.asList(values);
        if (!CollectionUtils.isEmpty(strings)) {
            altId = strings.get(0);
        }
        adIdList.add(new AdSource("facebook", altId));
        AdRequest request = new AdRequest(null);
        request.loadMode = 1;
        request.slotId = slotName;
        request.sources = adIdList;
        RewardAdLoader loader = new RewardAdLoader();
        loader.adRequest = request;
        loader.adEvent = new NativeAdEventHandler(ad, listener);
        ad.adLoader = loader;
        loader.loadAd(activity);
    }
}
