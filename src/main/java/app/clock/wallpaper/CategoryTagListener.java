/*
 * Reacts to a selected drawer label. When the label's w_type is "4k", it clears the FourKFragment
 * list and resets paging to the first page. It then switches the fragment to the same-type request
 * with the label's cate_id and starts a fresh load.
 */
package app.clock.wallpaper;

import androidx.lifecycle.Observer;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import java.util.Collections;

public final class CategoryTagListener implements Observer {
    public final FourKFragment host;

    public CategoryTagListener(FourKFragment host) {

        this.host = host;
    }

    @Override
    public final void onChanged(Object data) {
        FourKFragment fourKFragment = host;
        DrawerLabelBean.DataBean dataBean = (DrawerLabelBean.DataBean) data;
        if (dataBean.getW_type().equals("4k")) {
            // 选中4K分类时从第一页重新加载
            if (fourKFragment.recyclerView != null) {
                fourKFragment.recyclerView.scrollToPosition(0);
                fourKFragment.wallpaperAdapter.setItems(Collections.emptyList());
                fourKFragment.page = 0;
                fourKFragment.loadedFromCache = false;
                fourKFragment.useSameTypeApi = true;
                fourKFragment.sameTypeId = dataBean.getCate_id();
                fourKFragment.recyclerView.setHasLoadAll(false);
                fourKFragment.requestWallpapers();
            }
        }
    }
}
