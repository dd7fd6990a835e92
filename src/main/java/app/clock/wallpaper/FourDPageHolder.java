/*
 * Holds a ThreeDFragment reference for use as a sensor tips dialog contact callback; it declares
 * no methods of its own.
 */
package app.clock.wallpaper;

import app.dialog.SensorTipsDialog;

public final class FourDPageHolder implements SensorTipsDialog.ContactCallback {
    public final ThreeDFragment fragment;

    public FourDPageHolder(ThreeDFragment fragment) {
        this.fragment = fragment;
    }
}
