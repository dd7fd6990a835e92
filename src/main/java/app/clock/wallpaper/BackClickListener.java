/*
 * Click handler that forwards a tap to the back-press handling of the activity hosting the given
 * settings fragment.
 */
package app.clock.wallpaper;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public BackClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getActivity().onBackPressed();
    }
}
