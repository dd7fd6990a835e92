package app.drawer.label;

import c.m.o;
import c.m.u;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

public class DrawerLabelViewModel extends u{

    public o<DrawerLabelBean.DataBean> labels = null;

    /**
     * Creates the holder on first call and returns that same instance afterwards; reading the
     * public field directly may give null.
     */
    public o<DrawerLabelBean.DataBean> getLabels() {
        if (labels == null) {
            labels = new o<>();
        }
        return labels;
    }
}
