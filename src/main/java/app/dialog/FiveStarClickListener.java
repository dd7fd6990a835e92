/*
 * Click handler for the five-star text. It passes the five-star link to rateAndOpenStore, which
 * saves the rated flag, resets and dismisses the dialog, and opens the link.
 */
package app.dialog;

import android.view.View;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

public final class FiveStarClickListener implements View.OnClickListener {
    public final RatingDialog dialog;

    public FiveStarClickListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.rateAndOpenStore(dialog.activity, GrayStatus.link_url_five_stars);
    }
}
