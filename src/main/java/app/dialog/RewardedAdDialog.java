/*
 * Prompt that offers to unlock content by watching a rewarded ad. Showing the dialog triggers
 * RewardedShowListener, which calls requestRewardAd. Tapping confirm shows the ad at once if it
 * has loaded; otherwise it disables the button and waits. That disabled button is the waiting flag
 * read by adCallback: only then does onAdLoaded show the ad and dismiss the dialog, or
 * onAdFailedToLoad switch the button to a reload prompt. Reward and ad-closed events go to
 * rewardListener, and adType and contentKey choose which analytics events are logged.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;

import adsdk.loader.RewardAdLoader;
import app.stats.StatsLogger;
import app.ads.AdManager;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;

public class RewardedAdDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Turned into the loader's request by AdManager.createAdRequest each time an ad is requested.
     */
    public AdManager.AdSlot adSlot;
    public Activity activity;
    /**
     * Compared with equals in many places, so it must not be null. Values outside the ones checked
     * in each branch log only the general events.
     */
    public final String adType;

    public interface CancelListener {
        void onCancel();
    }

    public interface BackPressedListener {
        void onBackPressed();
    }

    public interface RewardAdListener {
        void onRewarded();

        void onAdDismissed();
    }

    public ImageView headerImage;
    public TextView infoText;
    public TextView confirmButton;
    /**
     * Text for the info view. It is kept here because the view does not exist until onCreate,
     * which copies this text into it.
     */
    public String message;
    public CancelListener cancelListener;
    public BackPressedListener backListener;
    public RewardAdListener rewardListener;

    /**
     * Null until the first requestRewardAd, and replaced with a new loader on every request.
     */
    public RewardAdLoader adLoader;

    public RewardedAdDialog(Activity activity, AdManager.AdSlot adSlot, final String adType) {
        super(activity);
        this.activity = activity;
        this.adSlot = adSlot;
        this.message = activity.getString(R.string.add_this_wallpaper_to_phone);
        this.adType = adType;

        // Registered in the constructor, so every show, by whichever show method, starts an ad
        // request when none is loaded.
        setOnShowListener(new RewardedShowListener(this));
    }

    /**
     * Set when the last load failed and cleared by each new request. A confirm tap checks it to
     * decide whether to request again.
     */
    public boolean adLoadFailed = false;

    /**
     * Builds a fresh loader on each call instead of reusing the old one, clears the failure flag
     * and starts loading with the activity. Results arrive in adCallback.
     */
    public final void requestRewardAd() {
        adLoadFailed = false;
        adLoader = new RewardAdLoader();
        adLoader.type = "reward";
        adLoader.slot = AdManager.createAdRequest(adSlot);
        adLoader.callback = adCallback;
        adLoader.load(activity);

        EventTracker.getInstance().trackEvent("reward_ad_request");
    }

    public RewardAdLoader.RewardAdCallback adCallback = new RewardAdLoader.RewardAdCallback() {

        @Override
        public void onUserEarnedReward() {
            // Exceptions thrown by the listener are swallowed, so the analytics below still run.
            if (rewardListener != null && !activity.isFinishing()) {
                try {
                    rewardListener.onRewarded();
                } catch (Throwable e) {
                }
            }
            if (activity != null) {
                FacebookTracker.getInstance().trackAchievement(activity.getString(
                        R.string.fb_unlock_event_decription));
            }
            if (adType.equals("3d")){
                StatsLogger.logEvent("wallpaper3d_reward_ads_complete","wallpaper3d_reward_ads_complete");
            }
            else if(adType.equals("4k")){
                StatsLogger.logEvent("wallpaper4k_reward_ads_complete","wallpaper4k_reward_ads_complete");
            }
            else if(adType.equals("lighting")){
                StatsLogger.logEvent("wallpaperlive_reward_ads_complete","wallpaperlive_reward_ads_complete");
            }
            else if(adType.equals("camera")){
                StatsLogger.logEvent("camera_rewards_ads_complete","camera_rewards_ads_complete");
            }

        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
            if (rewardListener != null && !activity.isFinishing()) {
                try {
                    rewardListener.onAdDismissed();
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onAdFailedToLoad() {
            Log.d("RewardedAdDialog", "onRewardedAdFailedToLoad: ");
            // The flag is set even while the dialog is hidden, so a later confirm tap knows to
            // request again.
            adLoadFailed = true;
            if (isShowing()) {
                // The text changes only while the dialog is visible and the button is disabled,
                // meaning the user tapped confirm and is waiting. Re-enabling the button with the
                // reload text lets the next tap see adLoadFailed and request again.
                if (confirmButton == null || !confirmButton.isEnabled()) {
                    setInfoText(R.string.ads_load_failed_please_check_net_setting);
                    setConfirmText(R.string.reload);
                    setConfirmEnabled(true);
                }
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d("RewardedAdDialog", "onRewardedAdLoaded");
            if (isShowing()) {
                // An ad that loads before the user taps confirm is not shown here; it waits until
                // onClick finds isLoaded true. Once the ad is shown, the dialog is dismissed so it
                // does not stay open behind the ad.
                if (confirmButton == null || !confirmButton.isEnabled()) {
                    if (activity != null && !activity.isFinishing()) {
                        if(adLoader.isLoaded()){
                            adLoader.show(activity);
                            EventTracker.getInstance().trackEvent("reward_ad_show");
                            if (adType.equals("3d")){
                                StatsLogger.logEvent("wallpaper3d_reward_ads_show","wallpaper3d_reward_ads_show");
                            }
                            else if(adType.equals("4k")){
                                StatsLogger.logEvent("wallpaper4k_reward_ads_show","wallpaper4k_reward_ads_show");
                            }
                            else if(adType.equals("lighting")){
                                StatsLogger.logEvent("wallpaperlive_reward_ads_show","wallpaperlive_reward_ads_show");
                            }
                            else if(adType.equals("camera")){
                                StatsLogger.logEvent("camera_rewards_ads_show","camera_rewards_ads_show");
                            }
                            try {
                                dismiss();
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * Each setter below does nothing while its view is still null, which is the case before the
     * first show runs onCreate.
     */
    public void setConfirmEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    public void setConfirmText(int resId) {
        if (confirmButton != null) {
            confirmButton.setText(resId);
        }
    }

    public void setConfirmBackground(int resId) {
        if (confirmButton != null) {
            confirmButton.setBackgroundResource(resId);
        }
    }

    public void setInfoText(int resId) {
        if (infoText != null) {
            // The resolved text is also stored in message, so the field and the view stay in step.
            message = infoText.getContext().getString(resId);
            infoText.setText(message);
        }
    }

    public void setHeaderImage(int resId) {
        if (headerImage != null) {
            headerImage.setBackgroundResource(resId);
        }
    }

    /**
     * The views are updated before super.show(). On the first show they are still null, so the
     * text reaches the screen through the message field that onCreate copies into infoText.
     */
    public void showMessage(String messages) {
        if (activity != null) {
            FacebookTracker.getInstance().trackContentView(activity.getString(R.string
                    .fb_content_event_decription));
        }
        EventTracker.getInstance().trackEvent("incentive_ads_page_normal_show");
        EventTracker.getInstance().trackEvent("all_popup_show");

        this.message = messages;
        if (infoText != null) {
            infoText.setText(messages);
        }
        setConfirmText(R.string.get_it);
        setConfirmEnabled(true);
        super.show();
    }

    public String contentKey;

    /**
     * Unlike showMessage, it shows first, so onCreate has created the views before the setters
     * run. item_transparent and item_mirror use fixed unlock text and camera headers and ignore
     * messages; any other key uses messages with the default header. contentKey must not be null,
     * and it is kept for onClick.
     */
    public void showForType(String messages, String contentKey) {
        super.show();

        this.contentKey = contentKey;
        if (activity != null) {
            FacebookTracker.getInstance().trackContentView(activity.getString(R.string
                    .fb_content_event_decription));
        }
        EventTracker.getInstance().trackEvent("incentive_ads_page_normal_show");
        EventTracker.getInstance().trackEvent("all_popup_show");
        if (contentKey.equals("item_transparent")) {
            setHeaderImage(R.drawable.ic_bg_camera_back);
            setConfirmText(R.string.get_it);
            setInfoText(R.string.item_camera_feed_txt_unlock);
            setConfirmBackground(R.drawable.dialog_confirm_selector);
        } else if (contentKey.equals("item_mirror")) {
            setHeaderImage(R.drawable.ic_bg_camera_fronts);
            setConfirmText(R.string.get_it);
            setInfoText(R.string.item_camera_feed_txt_unlock);
            setConfirmBackground(R.drawable.dialog_confirm_selector);
        } else {
            this.message = messages;
            if (infoText != null) {
                infoText.setText(messages);
            }
            setConfirmText(R.string.get_it);
            setHeaderImage(R.drawable.bg_prompt_header);
            setConfirmBackground(R.drawable.dialog_confirm_selector);
        }

        setConfirmEnabled(true);
    }

    /**
     * Logs the general close event plus one for 3d, 4k, lighting or clock. Other types, such as
     * camera, log only the general event.
     */
    public final void trackClose() {
        EventTracker.getInstance().trackEvent("all_popup_close_click");
        if (adType.equals("3d")){
            EventTracker.getInstance().trackEvent("three_d_popup_close_click");
        }else if(adType.equals("4k")){
            EventTracker.getInstance().trackEvent("fourk_popup_close_click");
        }else if(adType.equals("lighting")){
            EventTracker.getInstance().trackEvent("live_popup_close_click");
        }else if(adType.equals("clock")){
            EventTracker.getInstance().trackEvent("clock_popup_close_click");
        }
    }

    @Override
    public void onBackPressed() {
        // Dialog.onBackPressed cancels the dialog when it is cancelable; backListener is told
        // afterwards.
        super.onBackPressed();
        if (backListener != null) {
            backListener.onBackPressed();
        }
        trackClose();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            EventTracker.getInstance().trackEvent("all_getit_click");
            if (adType.equals("3d")) {
                EventTracker.getInstance().trackEvent("wallpaper3d_ads_page_click");
                EventTracker.getInstance().trackEvent("three_d_getit_click");
                FacebookTracker.getInstance().trackEvent("wallpaper3d_ads_page_click");
            } else if (adType.equals("4k")) {
                EventTracker.getInstance().trackEvent("wallpaper4k_ads_page_click");
                EventTracker.getInstance().trackEvent("fourk_getit_click");
                FacebookTracker.getInstance().trackEvent("wallpaper4k_ads_page_click");
            } else if (adType.equals("lighting")) {
                EventTracker.getInstance().trackEvent("wallpaperlive_ads_page_click");
                EventTracker.getInstance().trackEvent("live_getit_click");
                FacebookTracker.getInstance().trackEvent("wallpaperlive_ads_page_click");
            } else if (adType.equals("clock")) {
                EventTracker.getInstance().trackEvent("clock_getit_click");
            }

            // adLoader was set by the request RewardedShowListener started on show. When the ad is
            // ready it is shown and the dialog dismissed; otherwise the button becomes a disabled
            // loading indicator, the state adCallback looks for. A new request is made only after
            // a failure; otherwise the earlier request is left to finish.
            if (adLoader.isLoaded()) {
                adLoader.show(activity);
                EventTracker.getInstance().trackEvent("reward_ad_show");
                dismiss();
                EventTracker.getInstance().trackEvent("incentive_ads_page_normal_click");
            } else {
                setConfirmText(R.string.ads_is_loading);
                setConfirmEnabled(false);
                if (adLoadFailed) {
                    requestRewardAd();
                    EventTracker.getInstance().trackEvent("incentive_ads_page_loading_fail_click");
                } else {
                    EventTracker.getInstance().trackEvent("incentive_ads_page_normal_click");
                }
            }

            // contentKey stays null unless showForType has run, and then no item event is logged.
            if (contentKey == null) {
                return;
            }

            if (contentKey.equals("item_transparent")) {
                StatsLogger.logEvent("transparent_ads_page_click","transparent_ads_page_click");
            }else if(contentKey.equals("item_mirror")){
                StatsLogger.logEvent("mirror_ads_page_click","mirror_ads_page_click");
            }

        } else if (id == R.id.iv_close) {
            // The close icon dismisses first and then notifies cancelListener, whereas back goes
            // to backListener.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            trackClose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rewarded_ad);
        headerImage = findViewById(R.id.iv_image);
        infoText = findViewById(R.id.tv_info);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        infoText.setText(message);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Marked deprecated while passing straight through. showMessage and showForType also set the
     * text, enable the button and log the show events.
     */
    @Deprecated
    @Override
    public void show() {
        super.show();
    }
}
