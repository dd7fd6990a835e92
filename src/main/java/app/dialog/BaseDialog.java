/*
 * Shared base for the app's dialogs. Its onCreate hides the platform title divider, stops a touch
 * outside from dismissing the dialog, clears the window background and applies a centre animation
 * style. Each subclass shown here calls super.onCreate before its own setContentView, so these
 * window settings apply to all of them.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // The divider id is looked up by resource name at run time. When no such view is found,
        // the null check skips the recolouring.
        int divierId = context.getResources().getIdentifier("android:id/titleDivider", null,
                null);
        //获取标题下划线
        View divider = findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);//将颜色设置为透明
        }
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.center_dialog_anim_style);
    }
}
