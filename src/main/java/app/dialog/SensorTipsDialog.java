/*
 * Tip dialog with a close icon and a contact button. Both dismiss it, and the contact button also
 * opens the rating dialog in the activity reached through callback.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import app.clock.wallpaper.FourDPageHolder;

public class SensorTipsDialog extends BaseDialog implements View.OnClickListener {

    public ContactCallback callback;

    public SensorTipsDialog(Context context) {
        super(context);
    }

    /**
     * Empty marker type. onClick casts callback to FourDPageHolder, so any other implementation
     * throws there.
     */
    public interface ContactCallback {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_contact_us) {
            dismiss();
            if (callback != null) {
                // The holder's fragment must be attached to a FourDActivity. showRatingDialog is
                // called with true after this dialog has already been dismissed.
                FourDPageHolder holder = (FourDPageHolder) callback;
                ((FourDActivity) holder.fragment.getActivity()).showRatingDialog(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sensor_tips);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_contact_us).setOnClickListener(this);
    }
}
