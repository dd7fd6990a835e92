package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width in the screen's aspect ratio, so a thumbnail looks like
 * a small phone screen.
 */
public class ScreenImageView extends ImageView {

    public ScreenImageView(Context context) {
        super(context);
    }

    public ScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width * metrics.heightPixels / Math.max(1, metrics.widthPixels));
    }
}
