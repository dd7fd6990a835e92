/*
 * Receives the category request result for CategoryFragment. It first hides the loading panel,
 * then either shows the failure panel or fills the three adapters with the entries under the keys
 * 3d, lighting and 4k. It reads the fragment's panels and adapters directly, so it must only run
 * after onActivityCreated has assigned them.
 */
package app.clock.wallpaper;

import android.util.Log;
import android.view.View;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import java.util.Collections;
import java.util.List;

public class CategoryRequestCallback extends CommonCallback {
    public final CategoryFragment fragment;

    public CategoryRequestCallback(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure(Throwable t, boolean isNetworkError) {
        Log.d(CategoryFragment.TAG, "onFailure: drawer layout label");
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.failLayout.setVisibility(View.VISIBLE);

    }

    @SuppressWarnings("unchecked")
    public void onResponse(Object response) {
        DrawerLabelBean labelBean = (DrawerLabelBean) response;
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.failLayout.setVisibility(View.GONE);
        // A nonzero ret counts as failure: onFailure shows the failure panel again after it was
        // hidden just above.
        if (labelBean.getRet() != 0) {
            onFailure(new Throwable(), false);

        } else {
            List<DrawerLabelBean.DataBean> labelBeans3d = labelBean.getData("3d");
            // A missing key becomes an empty list, so setItems never receives null; the same holds
            // for the two keys below.
            if (labelBeans3d == null)
                labelBeans3d = Collections.emptyList();
            fragment.threeDAdapter.setItems(labelBeans3d);

            List<DrawerLabelBean.DataBean> labelBeansLighting = labelBean.getData("lighting");
            if (labelBeansLighting == null)
                labelBeansLighting = Collections.emptyList();
            fragment.lightingAdapter.setItems(labelBeansLighting);

            List<DrawerLabelBean.DataBean> labelBeans4k = labelBean.getData("4k");
            if (labelBeans4k == null)
                labelBeans4k = Collections.emptyList();
            fragment.fourKAdapter.setItems(labelBeans4k);
        }

    }
}
