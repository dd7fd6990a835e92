package app.dialog;

import android.widget.Toast;

import com.google.gson.JsonElement;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.CommonCallback;

/**
 * Result of the feedback post: on success thanks the user and closes the form; either way the
 * submit button works again.
 */
public class FeedbackCallback extends CommonCallback<JsonElement> {
    public final RatingDialog dialog;

    public FeedbackCallback(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JsonElement response) {
        // The button is re-enabled on both paths so another submit is possible.
        dialog.submitButton.setEnabled(true);
        // Only a successful post thanks the user and closes the dialog. After a failure the dialog
        // stays open.
        Toast.makeText(dialog.activity, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
        dialog.resetAndDismiss();
    }

    @Override
    public void onFailure(Throwable t, boolean isNetworkError) {
        // Neither a network error nor a server error shows anything to the user.
        dialog.submitButton.setEnabled(true);
    }
}
