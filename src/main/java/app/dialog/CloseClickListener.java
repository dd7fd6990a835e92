/*
 * Click handler for the rating dialog's close icon. It clears the rating, restores the star layout
 * and dismisses the dialog.
 */
package app.dialog;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final RatingDialog dialog;

    public CloseClickListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.resetAndDismiss();
    }
}
