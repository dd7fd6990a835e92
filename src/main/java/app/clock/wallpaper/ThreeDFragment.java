/*
 * Shows 3D wallpapers in a paged grid with pull-to-refresh, an offline cache, rewarded unlocking
 * and interstitial ads. onActivityCreated builds everything only when external storage is mounted.
 * It seeds the cache from 3d.json if the cache is empty, then calls loadPage or shows the fail
 * layout. loadPage requests page+1 with 21 items; each response goes through cacheWallpapers and
 * then showItems, which applies unlock state and advances page. Failures go to handleLoadError,
 * which may switch to paging the cache. onRewarded unlocks and persists the clicked item, and
 * onAdDismissed then opens its preview.
 */
package app.clock.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.ads.AdManager;
import app.dialog.RewardedAdDialog;
import app.dialog.SensorTipsDialog;
import app.drawer.label.DrawerLabelViewModel;
import app.decoration.GridSpacingDecoration;
import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.cache.ThreeDWallpaperTypeToken;
import app.wallpaper.cache.analytics.EventTracker;
import app.stats.StatsLogger;
import app.wallpaper.list.ThreeDListAdapter;
import common.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThreeDFragment extends InterstitialFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;

    public LinearLayout loadingLayout;
    public LinearLayout failLayout;

    public ThreeDListAdapter adapter;
    public FrameLayout bannerLayout;

    public RewardedAdDialog rewardAdManager;

    public boolean isVipUser = false;
    /**
     * Becomes true when a failed first page is served from the cache. onLoadMore then reads later
     * pages from the cache instead of the network until onRefresh clears it.
     */
    public boolean usingCache = false;
    /**
     * Zero-based count of pages already shown. Requests send page+1, getPageItems slices by it,
     * and showItems increments it only after a non-empty page.
     */
    public int page = 0;

    /**
     * When true, loadPage uses SameTypeRequest with sameTypeId instead of the general wallpaper
     * request.
     */
    public boolean sameTypeMode = false;

    public int sameTypeId = 0;

    public int reloadState;

    public DrawerLabelViewModel viewModel;

    public SensorTipsDialog sensorErrorDialog;

    // 记录已经解锁的素材（从用户偏好读取/保存）
    public Set<Integer> unlockedIds;

    //记录用户观看完激励视频广告后需要预览的壁纸的位置
    public int clickedIndex;
    /**
     * Set by onRewarded and cleared in onAdDismissed once the preview is opened; it tells a
     * dismissal after earning apart from a plain cancel.
     */
    public boolean rewardPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onActivityCreated repeats this storage check, so views and listeners are only looked up
        // when fragment_3d was inflated; otherwise every view field stays null.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return inflater.inflate(R.layout.fragment_3d, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 8 is the one openPreview starts with, so returning from a preview rechecks
        // whether the banner should appear.
        if (requestCode == 8) {
            showBannerIfRewarded();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reload:
                EventTracker.getInstance().trackEvent("homepage_reload_click");

                // 100001 is set when AppInfoUtils.isNetworkAvailable returned true at creation and 100002 when it returned
                // false; the value only chooses which retry event is sent.
                if (reloadState == 100001) {
                    EventTracker.getInstance().trackEvent("reload_fail_page_show_net_ok_retry");
                } else if (reloadState == 100002) {
                    EventTracker.getInstance().trackEvent("reload_fail_page_show_net_no_retry");
                }

                // The loading layout is made visible first because handleLoadError shows the fail
                // layout only while loading is visible.
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);

                loadPage();
                break;

            case R.id.tv_sensor_error:
                if (sensorErrorDialog != null) {
                    sensorErrorDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        Bundle args = getArguments();
        if (args != null) {
            isVipUser = args.getBoolean("is_vip_user");
        }

        EventTracker.getInstance().trackEvent("homepage_show");

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            refreshLayout = findView(R.id.refresh_layout);
            //刷新按钮颜色
            refreshLayout.setColorSchemeResources(R.color.green);
            //刷新回调
            refreshLayout.setOnRefreshListener(this);
            //默认不允许下拉刷新
            refreshLayout.setEnabled(false);
            recyclerView = findView(R.id.rv_3d);
            loadingLayout = findView(R.id.ll_loading);
            failLayout = findView(R.id.ll_fail);
            bannerLayout = findView(R.id.include_layout);

            findView(R.id.tv_sensor_error).setOnClickListener(this);
            findView(R.id.tv_reload).setOnClickListener(this);

            // Called here so that a reward watched in an earlier session shows the banner as soon
            // as the page opens.
            showBannerIfRewarded();

            // 注册激励视频
            rewardAdManager = new RewardedAdDialog(getActivity(), AdManager.reward3dSlot, "3d");
            rewardAdManager.rewardListener = rewardListener;
            // Both cancel and back on the reward dialog go to maybeShowBackAd, which may show an
            // interstitial.
            rewardAdManager.cancelListener = this::maybeShowBackAd;
            rewardAdManager.backListener = this::maybeShowBackAd;

            sensorErrorDialog = new SensorTipsDialog(getContext());
            sensorErrorDialog.callback = new FourDPageHolder(this);

            loadInterstitialAd(AdManager.insert3dSlot);

            // isVipUser was read from the arguments above, so the adapter must be created after
            // that read.
            adapter = new ThreeDListAdapter(getContext(), !isVipUser);
            adapter.listener = new ThreeDClickListener(this);
            recyclerView.addItemDecoration(new GridSpacingDecoration(MyApp.getGridSpacing()));
            recyclerView.setHasFixedSize(true);
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), MyApp.getGridSpanCount());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            addScrollListener(recyclerView);

            // 读取已解锁集合
            unlockedIds = new HashSet<>(ClockPrefs.getInstance().getIntegerSet("3d_unlock_ids"));

            // The bundled 3d.json is parsed only when no list is stored, and saved only if it
            // yields items. cacheWallpapers later merges network pages into this list.
            if (CollectionUtils.isEmpty(ClockPrefs.getInstance().getThreeDWallpaperList())) {
                final String json = AppInfoUtils.readAsset(getContext(), "3d.json");
                List<ThreeDWallpaperItem.DataBean> dataBeanList = new Gson().fromJson(json, new ThreeDWallpaperTypeToken().getType());
                if (!CollectionUtils.isEmpty(dataBeanList)) {
                    ClockPrefs.getInstance().saveThreeDWallpaperList(dataBeanList);
                }
            }

            if (AppInfoUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);

                reloadState = 100001;
                loadPage();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);

                reloadState = 100002;
                EventTracker.getInstance().trackEvent("reload_fail_page_show_net_no");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes the next response replace the adapter contents, and clearing
        // usingCache sends later loads back to the network.
        page = 0;
        usingCache = false;
        recyclerView.setHasLoadAll(false);
        loadPage();
    }

    @Override
    public void onLoadMore() {
        if (usingCache) {
            // The cached slice for the current page goes straight to showItems. That call advances
            // page, or marks the list fully loaded if the slice is empty.
            List<ThreeDWallpaperItem.DataBean> data = getPageItems(page);
            showItems(data);
        } else {
            EventTracker.getInstance().trackEvent("threed_slide_num");
            EventTracker.getInstance().trackEvent("all_slide_num");

            loadPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取全局 ViewModel（需要 getActivity() 范围共享）
        viewModel = new ViewModelProvider(getActivity()).get(DrawerLabelViewModel.class);

        // 监听分类标签变化
        viewModel.getLabels().observe(this, new ThreeDLabelObserver(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        String id = "wallpaper3d_page_show";
        // The page-show event is logged both on resume and whenever the fragment becomes visible
        // to the user.
        StatsLogger.logEvent(id, id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String id = "wallpaper3d_page_show";
            StatsLogger.logEvent(id, id);
        }
    }

    public final void loadPage() {
        // A detached fragment has no context, so no request is made.
        if (getContext() == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppInfoUtils.getVersionCode(getContext()));
        // The page size of 21 matches the slice size in getPageItems, so cached pages line up with
        // server pages.
        params.put("pageSize", Integer.toString(21));
        // The server page number is one-based: page 0 requests "1".
        params.put("page", Integer.toString(page + 1));
        params.put("tm", "" + System.currentTimeMillis());
        if (sameTypeMode) {
            // The same-type request takes sameTypeId and the page number directly rather than
            // params. Its SameBean results are copied field by field into DataBean, and showItems
            // later recomputes the copied lock state.
            SameTypeRequest.getRequestSameType(getContext(), sameTypeId, page + 1, new ListCallback<SameBean>() {
                @Override
                public void onResponse(List<SameBean> datas) {
                    // A null list counts as an error with isNetworkError false, so it never falls
                    // back to the cache.
                    if (datas != null) {
                        final List<ThreeDWallpaperItem.DataBean> dataBeans = new ArrayList<>();
                        for (SameBean data : datas) {
                            ThreeDWallpaperItem.DataBean threeDBean = new ThreeDWallpaperItem.DataBean();
                            threeDBean.setId(data.getId());
                            threeDBean.setPictures(data.getPictures());
                            threeDBean.setThumbnail(data.getThumbnail());
                            threeDBean.setLock(data.isHasLock());
                            threeDBean.setTitle(data.getTitle());
                            threeDBean.setIs_free(data.getIs_free());
                            dataBeans.add(threeDBean);
                        }

                        cacheWallpapers(ThreeDFragment.this, dataBeans);

                        showItems(dataBeans);
                    } else {
                        handleLoadError(ThreeDFragment.this, new Throwable(), false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    handleLoadError(ThreeDFragment.this, new Throwable(), false);
                }
            });
        } else {
            RetrofitNetwork.INSTANCE.getRequest().get4DWallpaper(params).enqueue(new CommonCallback() {
                @Override
                public void onResponse(Object body) {
                    final ThreeDWallpaperItem wallpaperItem = (ThreeDWallpaperItem) body;
                    // A nonzero ret is treated like a non-network failure, with no cache fallback
                    // on the first page.
                    if (wallpaperItem.getRet() != 0) {
                        handleLoadError(ThreeDFragment.this, new Throwable(), false);
                        return;
                    }

                    final List<ThreeDWallpaperItem.DataBean> dataBeans = wallpaperItem.getData();
                    cacheWallpapers(ThreeDFragment.this, dataBeans);
                    showItems(dataBeans);
                }

                @Override
                public void onFailure(Throwable t, boolean isNetworkError) {
                    handleLoadError(ThreeDFragment.this, t, isNetworkError);
                }
            });
        }
    }

    /**
     * Only a failed first page shows the fail layout or falls back to the cache; a failed later
     * page just flags a load error on the list. The cache is used only when isNetworkError is true. The
     * fail layout appears only if the loading view was visible, so a failed pull-to-refresh keeps
     * the current list on screen.
     */
    public static void handleLoadError(ThreeDFragment fragment, Throwable t, boolean isNetworkError) {
        EventTracker.getInstance().trackEvent("reload_fail_page_show_net_ok");
        if (fragment.page == 0) {
            EventTracker.getInstance().trackEvent("first_open_3d_request_fail");

            // On page 0 the fallback offers the first 21 stored items.
            List<ThreeDWallpaperItem.DataBean> items = isNetworkError? fragment.getPageItems(fragment.page) : null;
            if (CollectionUtils.isEmpty(items)) {
                fragment.refreshLayout.setEnabled(true);
                fragment.refreshLayout.setRefreshing(false);

                if (fragment.loadingLayout.getVisibility() == View.VISIBLE) {
                    fragment.failLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.failLayout.setVisibility(View.GONE);
                }
                fragment.loadingLayout.setVisibility(View.GONE);
            } else {
                fragment.usingCache = true;
                fragment.showItems(items);
            }
        } else {
            fragment.recyclerView.setLoadError(true);
        }
    }

    // 把从服务器上更新的数据保存到本地，用来离线显示
    public static void cacheWallpapers(
            ThreeDFragment fragment,
            List<ThreeDWallpaperItem.DataBean> wallpapers
    ) {
        // Entries are matched with indexOf, so DataBean equality decides whether an incoming item
        // replaces a stored one in place or is appended at the end.
        final List<ThreeDWallpaperItem.DataBean> allItems =
                ClockPrefs.getInstance().getThreeDWallpaperList();
        // Nothing is merged or saved when either list is empty, so an empty store is not filled
        // here.
        if (!CollectionUtils.isEmpty(allItems) && !CollectionUtils.isEmpty(wallpapers)) {
            for (ThreeDWallpaperItem.DataBean wallpaper : wallpapers) {
                final int index = allItems.indexOf(wallpaper);
                if (index > -1) {
                    allItems.set(index, wallpaper);
                } else {
                    allItems.add(wallpaper);
                }
            }
            ClockPrefs.getInstance().saveThreeDWallpaperList(allItems);
        }
    }

    // 获取离线缓存的图片列表
    public final List<ThreeDWallpaperItem.DataBean> getPageItems(int page) {
        final List<ThreeDWallpaperItem.DataBean> allItems =
                ClockPrefs.getInstance().getThreeDWallpaperList();
        // Example with 50 stored items: page 2 gives offset 42 and toIndex 63, clamped to 50, so 8
        // items come back. Page 3 gives offset 63, past the end, so an empty list comes back.
        int offset = page * 21;
        if (offset >= allItems.size()) {
            return Collections.emptyList();
        }

        int pageLength = 21;
        int fromIndex = offset;
        int toIndex = offset + pageLength;
        // subList returns a view over the list that ClockPrefs returned, not a copy.
        return allItems.subList(
                fromIndex,
                toIndex > allItems.size()? allItems.size() : toIndex
        );
    }

    public final void showItems(List<ThreeDWallpaperItem.DataBean> data) {
        // A null page is treated as empty, which ends paging below.
        if(data == null) {
            data = Collections.emptyList();
        }
        // 把本地保存的用户解锁的记录应用到列表上
        for (ThreeDWallpaperItem.DataBean wallpaper : data) {
            // Lock state is recomputed for every item, whatever the server or cache said. An item
            // is locked only when is_free is 0 and its id isn't in unlockedIds.
            if (wallpaper.getIs_free() == 0 && !unlockedIds.contains(wallpaper.getId())) {
                wallpaper.setLock(true);
            } else {
                wallpaper.setLock(false);
            }
        }
        // The first page replaces the adapter contents and clears the loading, fail and refresh
        // indicators; later pages are appended.
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);

            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);

            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }

        // An empty page marks the list as fully loaded and leaves page unchanged.
        if (data.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.onLoadFinished(data.size());
        if (data.size() > 0) {
            page++;
        }
    }

    public RewardedAdDialog.RewardAdListener rewardListener = new RewardedAdDialog.RewardAdListener() {
        @Override
        public void onAdDismissed() {
            Log.d("ThreeDFragment", "onRewardedAdClosed");
            // rewardPending is set only in onRewarded. Closing after earning opens the
            // preview; closing without earning may show an interstitial instead.
            if (rewardPending) {
                // clickedIndex is an adapter position. getItem takes it as is, while
                // getDataPosition converts it for the position extra passed to the preview.
                int position = clickedIndex;
                int realPosition = adapter.getDataPosition(position);
                openPreview(realPosition, adapter.getItem(position));
                rewardPending = false;
            } else if (GrayStatus.incentive_ad_watching_quit) {
                // With the control flag on, the R_3d counter is bumped and saved on each such
                // dismissal, and the interstitial shows only on odd counts: 1 shows, 2 skips, 3
                // shows. With the flag off it shows every time.
                int count = ClockPrefs.getInstance().preferences.getInt("R_3d", 0);
                if (GrayStatus.incentive_ad_watching_quit_control) {
                    count++;
                    ClockPrefs.getInstance().preferences.edit().putInt("R_3d", count).apply();
                    if (count % 2 == 0) {
                        return;
                    }
                }
                showInterstitialAd("3d");
            }
        }

        @Override
        public void onRewarded() {
            Log.d("ThreeDFragment", "onUserEarnedReward");
            rewardPending = true;

            int position = clickedIndex;
            ThreeDWallpaperItem.DataBean dataBean = adapter.getItem(position);
            if (dataBean == null) {
                return;
            }

            // 记住该壁纸永久解锁
            unlockedIds.add(dataBean.getId());
            dataBean.setLock(false);
            // The cell at the same adapter position is refreshed to show the cleared lock.
            recyclerView.refreshItem(position);

            // Write back to SharedPreferences
            ClockPrefs.getInstance().saveIntegerSet("3d_unlock_ids", unlockedIds);

            // 写入 reward 状态
            ClockPrefs.getInstance().preferences.edit().putBoolean("has_watched_reward", true).apply();
            // 展示 banner
            showBannerIfRewarded();
        }
    };
    public final void showBannerIfRewarded() {
        boolean hasWatched = ClockPrefs.getInstance().preferences.getBoolean("has_watched_reward", false);
        // The banner needs the GrayStatus flag, a watched reward and a hidden rate-us entry. This
        // method only ever shows it and never hides it again.
        if (GrayStatus.tip_banner_show_control && hasWatched && !AppInfoUtils.showRateUs()) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void maybeShowBackAd() {
        if (GrayStatus.wallpaper_detail_back) {
            // Same alternating pattern as R_3d in onAdDismissed, but with its own I_3d counter.
            // With the control flag on, a back or cancel shows the interstitial on the first,
            // third and fifth time.
            int count = ClockPrefs.getInstance().preferences.getInt("I_3d", 0);
            if (GrayStatus.wallpaper_detail_back_control) {
                count++;
                ClockPrefs.getInstance().preferences.edit().putInt("I_3d", count).apply();
                if (count % 2 == 0) {
                    return;
                }
            }
            showInterstitialAd("3d");
        }
    }
    public final void openPreview(int position, ThreeDWallpaperItem.DataBean dataBean) {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), ThreeDPreViewActivity.class);
            intent.putExtra("wallpaper", dataBean);
            intent.putExtra("position", position);
            // Started with request code 8, which onActivityResult checks in order to recheck the
            // banner; without a context no preview starts.
            startActivityForResult(intent, 8);
        }
    }
}
