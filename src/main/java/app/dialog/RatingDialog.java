/*
 * Two-state rating dialog. Above four stars it shows the rating bar and hand image; otherwise it
 * shows an email and suggestion form with a submit button. The listener classes attached in
 * onCreate drive it: updateForRating switches the layouts, rateAndOpenStore leaves for the store
 * link, and resetAndDismiss closes the dialog. Every view field is assigned in onCreate, so these
 * methods need the dialog to have been created first.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;

import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.cache.analytics.EventTracker;

public class RatingDialog extends BaseDialog {

    public TextView titleText;
    public TextView contentText;
    public AppCompatRatingBar ratingBar;
    public ImageView closeButton;
    public ImageView handImage;
    public EditText emailInput;
    public EditText suggestionInput;
    public Button submitButton;
    public Activity activity;

    /**
     * Restores the star layout before dismissing, so the next opening shows the rating bar rather
     * than the feedback form. The call to updateForRating(5) also logs the rating-page show event.
     */
    public void resetAndDismiss() {
        ratingBar.setRating(0);
        updateForRating(5);
        dismiss();
    }

    /**
     * Values above 4 pick the star layout, and anything else, including 0, picks the feedback
     * form. Both branches set the visibility of every switchable view, so the two layouts never
     * mix.
     */
    public void updateForRating(final float value) {
        if (value > 4) {
            titleText.setText(activity.getResources().getString(R.string.rating_dialog_title1));
            contentText.setText(activity.getResources().getString(R.string.rating_dialog_content));
            emailInput.setVisibility(View.GONE);
            suggestionInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            handImage.setVisibility(View.VISIBLE);
            EventTracker.getInstance().trackEvent("rate_us_page_show");
        } else {
            titleText.setText(activity.getResources().getString(R.string.rating_dialog_title2));
            contentText.setText(activity.getResources().getString(R.string.rating_dialog_feedback));
            emailInput.setVisibility(View.VISIBLE);
            suggestionInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            handImage.setVisibility(View.GONE);
            EventTracker.getInstance().trackEvent("feed_back_page_show");
        }
    }

    /**
     * The rated flag is saved and the dialog reset before the intent starts. If no app can open
     * the URL, the exception is caught and logged, but the flag stays true and the dialog stays
     * closed.
     */
    public void rateAndOpenStore(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            ClockPrefs.getInstance().preferences.edit().putBoolean("RATING_VALUE",true).apply();
            resetAndDismiss();
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        resetAndDismiss();
    }

    public RatingDialog(Activity activity) {
        // Applies the dialog_soft_input theme. The activity is kept for resource lookups, toasts
        // and launching the store link.
        super(activity, R.style.dialog_soft_input);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        findViewById(R.id.tv_star_5).setOnClickListener(new FiveStarClickListener(this));
        closeButton = findViewById(R.id.iv_close);
        handImage = findViewById(R.id.iv_hand);
        ratingBar = findViewById(R.id.ratingBar);
        emailInput = findViewById(R.id.et_email);
        suggestionInput = findViewById(R.id.et_suggestion);
        submitButton = findViewById(R.id.btn_submit);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        submitButton.setOnClickListener(new FeedbackSubmitListener(this));
    }
}
