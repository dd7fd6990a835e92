/*
 * Handles a tap on a drawer category label: it stores the chosen label in the host fragment's view
 * model, moves the host activity's pager to the page for the label's wallpaper type, and sends an
 * analytics event named after that type and the category.
 */
package app.clock.wallpaper;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.list.BaseWallpaperAdapter;

public final class DrawerLabelClickListener implements BaseWallpaperAdapter.ItemClickListener {

    public final CategoryFragment host;

    public DrawerLabelClickListener(CategoryFragment host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(int position, int realPosition, Object item) {
        DrawerLabelBean.DataBean label = (DrawerLabelBean.DataBean) item;
        // Setting the value notifies any observers of the labels data before the pager moves.
        host.viewModel.getLabels().setValue(label);
        FourDActivity activity = host.activity;
        // 切换到对应类型的页面
        switch (label.getW_type()) {
            // Pager indexes are 3d at 0, lighting at 1 and 4k at 2; any other type leaves the
            // current page unchanged.
            case "3d":
                activity.viewPager.setCurrentItem(0);
                break;
            case "4k":
                activity.viewPager.setCurrentItem(2);
                break;
            case "lighting":
                activity.viewPager.setCurrentItem(1);
                break;
        }
        // The event key is the category name lower-cased with spaces turned into underscores, so
        // "Sea Fish" on a 4k label sends "cate_4k_sea_fish".
        String key = label.getCate_name().toLowerCase().replace(" ", "_");
        // Lighting labels are tracked under the "cate_live_" prefix, not their own type name;
        // other types send no event.
        switch (label.getW_type()) {
            case "3d":
                EventTracker.getInstance().trackEvent(String.format("cate_3d_%s", key));
                break;
            case "lighting":
                EventTracker.getInstance().trackEvent(String.format("cate_live_%s", key));
                break;
            case "4k":
                EventTracker.getInstance().trackEvent(String.format("cate_4k_%s", key));
                break;
        }
    }
}
