/*
 * Reacts to a drawer label selection of the lighting type by restarting the lighting list from
 * page zero, using same-type requests for the chosen category.
 */
package app.clock.wallpaper;

import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Observer;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import java.util.Collections;

public final class LightingLabelObserver implements Observer {
    public final LightingFragment fragment;

    public LightingLabelObserver(LightingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object item) {
        LightingFragment lightingFragment = this.fragment;
        DrawerLabelBean.DataBean label = (DrawerLabelBean.DataBean) item;
        // Labels of other types are ignored; a null w_type throws NullPointerException.
        if (label.getW_type().equals("lighting")) {
            RecyclerView list = lightingFragment.lightingList;
            // With no list view set, the selection has no effect.
            if (list != null) {
                list.scrollToPosition(0);
                // State is reset before requestPage runs, and setHasLoadAll(false) lets further
                // loading resume after an earlier load reached the end of the data.
                lightingFragment.lightingAdapter.setItems(Collections.emptyList());
                lightingFragment.page = 0;
                lightingFragment.usingCache = false;
                lightingFragment.useSameTypeRequest = true;
                lightingFragment.sameTypeId = label.getCate_id();
                lightingFragment.lightingList.setHasLoadAll(false);
                lightingFragment.requestPage();
            }
        }
    }
}
