/*
 * A click listener that ignores every click. It holds no state, so one static instance is shared.
 */
package app.wallpaper.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(View v) {
    }
}
