/*
 * Reacts to a drawer label of type 3d by resetting the 3D list and loading its first page in
 * same-type mode for the chosen category id.
 */
package app.clock.wallpaper;

import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Observer;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import java.util.Collections;

public final class ThreeDLabelObserver implements Observer {
    public final ThreeDFragment fragment;

    public ThreeDLabelObserver(ThreeDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object item) {
        ThreeDFragment threeDFragment = this.fragment;
        DrawerLabelBean.DataBean label = (DrawerLabelBean.DataBean) item;
        if (label.getW_type().equals("3d")) {
            RecyclerView list = threeDFragment.recyclerView;
            // Does nothing when the fragment's list is null.
            if (list != null) {
                list.scrollToPosition(0);
                // Items, page and flags are reset before loadPage so that it starts from page
                // zero; setHasLoadAll(false) reopens paging if an earlier load reached the end.
                threeDFragment.adapter.setItems(Collections.emptyList());
                threeDFragment.page = 0;
                threeDFragment.usingCache = false;
                threeDFragment.sameTypeMode = true;
                threeDFragment.sameTypeId = label.getCate_id();
                threeDFragment.recyclerView.setHasLoadAll(false);
                threeDFragment.loadPage();
            }
        }
    }
}
