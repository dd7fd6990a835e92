// Stand-in for the ad SDK's NativeAdContainer: a FrameLayout that a native ad is rendered into.
package adsdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adsdk.loader.RewardAdLoader;
import adsdk.model.NativeAdData;

/**
 * Holds the loader of its ad ({@link #adLoader}) and shows a rendered native ad. With a layout set
 * (see subclasses) the layout is inflated and its views filled by {@link NativeAdViewIds};
 * without one a plain text view is shown.
 */
public class NativeAdContainer extends FrameLayout {
    public RewardAdLoader adLoader;

    protected int layoutRes;
    protected NativeAdViewIds viewIds;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces whatever the container shows with the given ad; returns the new ad view. */
    public View renderAd(NativeAdData data) {
        removeAllViews();
        View adView;
        if (layoutRes != 0) {
            adView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
            if (viewIds != null) {
                setText(adView, viewIds.titleId, data.title);
                setText(adView, viewIds.contentId, data.body);
                setText(adView, viewIds.actionId, data.callToAction);
            }
        } else {
            TextView text = new TextView(getContext());
            text.setText(data.title + "\n" + data.body + "\n" + data.callToAction);
            adView = text;
        }
        addView(adView);
        return adView;
    }

    private static void setText(View root, int id, CharSequence text) {
        if (id == 0) {
            return;
        }
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
