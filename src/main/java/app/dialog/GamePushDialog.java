/*
 * Dialog that presents a game suggestion. onCreate inflates its layout, wires the close icon to
 * dismiss and the action text to GameGuideClickListener. It also exposes the image and name views
 * for the caller to fill.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class GamePushDialog extends BaseDialog {

    public RoundedImageView gameImage;
    public TextView nameText;

    /**
     * Empty marker type. GameGuideClickListener casts closeListener to FragmentHolder, so that is
     * the implementation it needs.
     */
    public interface DismissCallback {
    }

    public GamePushDialog(Context context) {
        super(context);
    }

    public DismissCallback closeListener;

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_push);
        findViewById(R.id.iv_close).setOnClickListener(new DismissClickListener(this));
        // These views are assigned only here, so they stay null until the dialog is first shown.
        gameImage = findViewById(R.id.iv_game_push);
        nameText = findViewById(R.id.tv_name);
        findViewById(R.id.tv_setting).setOnClickListener(new GameGuideClickListener(this));
    }

}
