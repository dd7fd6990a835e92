/*
 * View model that lazily creates one live-data holder for drawer label data and hands it out.
 */
package app.drawer.label;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

public class DrawerLabelViewModel extends ViewModel {

    public MutableLiveData<DrawerLabelBean.DataBean> labels = null;

    public MutableLiveData<DrawerLabelBean.DataBean> getLabels() {
        // The holder is created on the first call, so later callers share the same holder and its
        // observers.
        if (labels == null) {
            labels = new MutableLiveData<>();
        }
        return labels;
    }
}
