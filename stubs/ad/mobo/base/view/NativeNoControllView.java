// Stand-in for the ad SDK's NativeNoControllView: a native ad container whose ad layout is set in code.
package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;

import adsdk.nativead.NativeAdContainer;
import adsdk.nativead.NativeAdViewIds;

/**
 * A {@link NativeAdContainer} that renders ads into the layout given by {@link #setNativeLayout}
 * (or its other name {@link #setAdLayout}).
 */
public class NativeNoControllView extends NativeAdContainer {

    public NativeNoControllView(Context context) {
        super(context);
    }

    public NativeNoControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeLayout(int layoutRes, NativeAdViewIds ids) {
        this.layoutRes = layoutRes;
        this.viewIds = ids;
    }

    public void setAdLayout(int layoutRes, NativeAdViewIds ids) {
        setNativeLayout(layoutRes, ids);
    }
}
