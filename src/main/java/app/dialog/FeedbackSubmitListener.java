/*
 * Sends the rating dialog's feedback form. When both the email and suggestion fields hold text, it
 * gathers app, device and locale details plus the two texts into an ordered map. It posts that map
 * through the shared Retrofit request and hands the reply to a FeedbackCallback built on the same
 * dialog. If either field is empty, nothing is sent and a toast asks for both. The input views and
 * submit button are assigned in RatingDialog.onCreate, so this listener needs the dialog to have
 * been created.
 */
package app.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.wallpaper.cache.analytics.EventTracker;
import common.util.AppInfoUtils;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final RatingDialog dialog;

    public FeedbackSubmitListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EditText emailView = dialog.emailInput;
        EditText suggestionView = dialog.suggestionInput;
        String emailText = emailView.getText().toString();
        String suggestionText = suggestionView.getText().toString();
        if (!TextUtils.isEmpty(emailText) && !TextUtils.isEmpty(suggestionText)) {
            EventTracker.getInstance().trackEvent("feed_back_page_submit_click");
            // The submit button is disabled before the request is queued, so a second tap cannot
            // post the same feedback again through this listener.
            dialog.submitButton.setEnabled(false);
            // LinkedHashMap keeps the parameters in the order they are put below.
            final Map<String, String> params = new LinkedHashMap<>();
            params.put("pkgname", dialog.getContext().getPackageName());
            params.put("version", AppInfoUtils.getPackageInfo(dialog.getContext()).versionName);
            params.put("vercode", String.valueOf(AppInfoUtils.getPackageInfo(dialog.getContext()).versionCode));
            Context context = dialog.getContext();
            String androidId = "null";
            // Any exception here is ignored, and the ID keeps its default value.
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
            }
            // an unavailable or empty Android ID is sent as the text "null"
            params.put("did", AppInfoUtils.encodeDid(androidId != null && !"".equals(androidId) ? androidId : "null"));
            params.put("deviceModel", Build.MODEL);
            params.put("os", Build.VERSION.RELEASE);
            params.put("language", Locale.getDefault().getLanguage());
            params.put("country", Locale.getDefault().getCountry());
            String channelId = "";
            Context appContext = dialog.getContext();
            try {
                ApplicationInfo applicationInfo = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        // If the CYOU_CHANNEL meta-data entry is absent, Bundle.get returns null
                        // and toString throws. The catch below absorbs that, and channelId stays
                        // empty.
                        String channel = metaData.get("CYOU_CHANNEL").toString();
                        if (channel != null) {
                            channelId = channel;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("channelId", channelId);
            WindowManager windowManager = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            params.put("resolution", String.valueOf(metrics.heightPixels));
            params.put("cpu", Build.BOARD);
            params.put("email", emailText);
            params.put("message", suggestionText);
            // enqueue runs the call asynchronously, so onClick returns at once and the result
            // arrives later in FeedbackCallback.
            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(params).enqueue(new FeedbackCallback(dialog));
            return;
        }
        // Reached only when at least one field is empty; the toast uses the dialog's activity as
        // its context.
        Toast.makeText(dialog.activity, "Email and Suggestions are all need to fill in", Toast.LENGTH_SHORT).show();
    }
}
