/*
 * Wraps a GameFragment as a GamePushDialog dismiss callback, declaring no methods of its own.
 */
package app.clock.wallpaper;

import app.dialog.GamePushDialog;

public final class FragmentHolder implements GamePushDialog.DismissCallback {
    public final GameFragment host;

    public FragmentHolder(GameFragment host) {
        this.host = host;
    }

}
