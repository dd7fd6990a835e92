/*
 * Click handler that only dismisses a GamePushDialog, which attaches it to its close icon.
 */
package app.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final GamePushDialog dialog;

    public DismissClickListener(GamePushDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
