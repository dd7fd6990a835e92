/*
 * Reacts to the user moving the rating bar. It switches the dialog between the star prompt and the
 * feedback form, sends ratings above four straight to the store link, and logs one event per
 * whole-star value.
 */
package app.dialog;

import android.widget.RatingBar;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.Objects;

import app.wallpaper.cache.analytics.EventTracker;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingDialog dialog;

    public RatingChangeListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Objects.requireNonNull(dialog);
        // Only user changes count. The programmatic setRating(0) in resetAndDismiss also reaches
        // this listener and is ignored here.
        if (fromUser) {
            dialog.updateForRating(rating);
            // For example, a rating of 5 opens the store and dismisses the dialog, while 3 leaves
            // the feedback form showing.
            if (rating > 4) {
                dialog.rateAndOpenStore(dialog.activity, GrayStatus.link_url_five_stars);
            }
            // A value that is not a whole number matches none of these checks and logs no star
            // event.
            if (rating == 1) {
                EventTracker.getInstance().trackEvent("rate_us_page_one_click");
            } else if (rating == 2) {
                EventTracker.getInstance().trackEvent("rate_us_page_two_click");
            } else if (rating == 3) {
                EventTracker.getInstance().trackEvent("rate_us_page_three_click");
            } else if (rating == 4) {
                EventTracker.getInstance().trackEvent("rate_us_page_four_click");
            } else if (rating == 5) {
                EventTracker.getInstance().trackEvent("rate_us_page_five_click");
            }
        }
    }
}
