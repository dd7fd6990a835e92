/*
 * A Wallpaper3DManager.Callback for the 3D preview activity that stores the activity but overrides
 * no methods.
 */
package app.wallpaper.ui;

import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;

public final class ThreeDPreviewManagerCallback implements Wallpaper3DManager.Callback {
    public final ThreeDPreViewActivity activity;

    public ThreeDPreviewManagerCallback(ThreeDPreViewActivity activity) {
        this.activity = activity;
    }
}
