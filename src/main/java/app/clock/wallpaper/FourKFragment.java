/*
 * Shows a paged grid of 4K wallpapers, fetching each page from either the general 4K endpoint or a
 * same-type endpoint, merging every response into a preference-backed cache, and falling back to
 * that cache when the first page fails with a network error. Locked wallpapers are unlocked
 * through a rewarded ad, and the unlocked ids are saved and reapplied each time a page is shown.
 * The page counter, the loadedFromCache flag and the 21-item page size tie network requests, cache
 * slices and the load-more list together. showWallpapers advances the page only when items arrive,
 * and a refresh resets both the page and the flag. Interstitial ads may follow a closed, cancelled
 * or backed-out rewarded dialog, depending on experiment flags.
 */
package app.clock.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.ads.AdManager;
import app.decoration.GridSpacingDecoration;
import app.dialog.RewardedAdDialog;
import app.drawer.label.DrawerLabelViewModel;
import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.cache.FourKWallpaperTypeToken;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;
import app.wallpaper.list.FourKWallpaperAdapter;
import common.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 4k壁纸
 */
public class FourKFragment extends InterstitialFragment implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public LinearLayout loadingView;
    public LinearLayout failView;

    public DrawerLabelViewModel viewModel;

    public FourKWallpaperAdapter wallpaperAdapter;

    /**
     * Number of pages shown so far; requests ask for page + 1 and the cache is sliced at index
     * page, so 0 means nothing has been loaded yet.
     */
    public int page = 0;
    // true:本次展示都是来自于缓存，false:本次有网络请求
    public boolean loadedFromCache = false;
    /**
     * Ids unlocked by a reward, stored under "4k_unlock_ids"; showWallpapers uses it to keep
     * non-free items unlocked.
     */
    public Set<Integer> unlockedIds;

    public RewardedAdDialog rewardedAdManager;
    /**
     * Adapter position the reward callbacks act on; it is mapped to a data index with
     * getDataPosition before opening the preview.
     */
    public int pendingPosition;
    /**
     * Set once the reward is earned, so that closing the ad opens the preview instead of possibly
     * showing an interstitial.
     */
    public boolean rewardPending;
    public boolean isVip = false;

    /**
     * When true, requests go to the same-type endpoint with sameTypeId instead of the paged 4K
     * endpoint.
     */
    public boolean useSameTypeApi = false;
    public int sameTypeId = 0;

    /**
     * 100001 when the first load started with a connection and 100002 when there was none; used
     * only to choose the retry event name.
     */
    public int loadStatus;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle argument = getArguments();
        if (argument != null) {
            isVip = argument.getBoolean("is_vip_user");
        }

        // 检查sd卡权限
        String state = Environment.getExternalStorageState();
        // onCreateView inflated the no-sdcard layout in this case, so setup stops before any list
        // views are looked up.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }

        refreshLayout = this.findView(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first page has been shown or has failed.
        refreshLayout.setEnabled(false);
        recyclerView = this.findView(R.id.rv_4k);
        loadingView = this.findView(R.id.ll_loading);
        failView = this.findView(R.id.ll_fail);

        View reload = findView(R.id.tv_reload);
        reload.setOnClickListener(this);

        EventTracker.getInstance().trackEvent("wallpaper_4k_page_show_retry");

        // create rewardAd
        rewardedAdManager = new RewardedAdDialog(getActivity(), AdManager.reward3dSlot, "4k");
        rewardedAdManager.rewardListener = rewardListener;
        rewardedAdManager.cancelListener = this::onDetailBack;
        rewardedAdManager.backListener = this::onDetailBack;
        loadInterstitialAd(AdManager.insert4kSlot);

        wallpaperAdapter = new FourKWallpaperAdapter(getContext(), !isVip);
        wallpaperAdapter.listener = new FourKClickListener(this);
        recyclerView.addItemDecoration(new GridSpacingDecoration(MyApp.getGridSpacing()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), MyApp.getGridSpanCount()));
        recyclerView.setAdapter(wallpaperAdapter);
        recyclerView.setOnLoadMoreListener(this);
        addScrollListener(recyclerView);

        // Copied into a new mutable set; after each unlock the whole set is saved back.
        unlockedIds = new HashSet<>(ClockPrefs.getInstance().getIntegerSet("4k_unlock_ids"));
        // 解析本地数据
        List<FourKWallpaperItem.DataBean> localWallpapers = ClockPrefs.getInstance().getFourKWallpaperList();
        // Seeds the cache from the bundled 4k.json asset when it is empty, so a first request that
        // fails with a network error can still show items; an empty asset list leaves the cache
        // empty.
        if (CollectionUtils.isEmpty(localWallpapers)) {
            String jsonStr = AppInfoUtils.readAsset(getContext(), "4k.json");
            List<FourKWallpaperItem.DataBean> list = new Gson().fromJson(jsonStr, new FourKWallpaperTypeToken().getType());
            if (!CollectionUtils.isEmpty(list)) {
                ClockPrefs.getInstance().saveFourKWallpaperList(list);
            }
        }

        if (AppInfoUtils.isNetworkAvailable(getContext())) {
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            // 有网络
            loadStatus = 100001;
            requestWallpapers();
        } else {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            // 无网络
            loadStatus = 100002;
            EventTracker.getInstance().trackEvent("reload_fail_page_show_net_no");
        }
    }

    /**
     * Reward flow: onRewarded unlocks and saves the pending item and sets rewardPending, then the
     * following onAdDismissed opens its preview; a dismissal without a reward may show an
     * interstitial instead.
     */
    public RewardedAdDialog.RewardAdListener rewardListener = new RewardedAdDialog.RewardAdListener() {
        @Override
        public void onAdDismissed() {
            Log.d("FourKFragment", "onRewardedVideoAdClosed");
            if (rewardPending) {
                int actualIndex = wallpaperAdapter.getDataPosition(pendingPosition);
                openPreview(actualIndex, wallpaperAdapter.getItem(pendingPosition));
                rewardPending = false;
            } else {
                // With the control flag also set, the counter under "R_4k" makes dismissals
                // alternate: the first shows the ad (count 1, odd), the second skips it (count 2,
                // even), and so on. Without the control flag every dismissal shows one.
                if (GrayStatus.incentive_ad_watching_quit) {
                    //广告激励弹窗-退出弹窗实验展示广告
                    int rewardedShowTimes = ClockPrefs.getInstance().preferences.getInt("R_4k", 0);
                    if (GrayStatus.incentive_ad_watching_quit_control) {
                        ClockPrefs.getInstance().preferences.edit().putInt("R_4k", ++rewardedShowTimes).apply();
                        if (rewardedShowTimes % 2 == 0) {
                            return;
                        }
                    }
                    showInterstitialAd("4k");
                }
            }
        }

        @Override
        public void onRewarded() {
            Log.d("FourKFragment", "onUserEarnedReward");
            rewardPending = true;
            FourKWallpaperItem.DataBean wallpaper = wallpaperAdapter.getItem(pendingPosition);
            // For a null item nothing is unlocked, although rewardPending has already been set to
            // true.
            if (wallpaper == null) return;
            unlockedIds.add(wallpaper.getId());
            wallpaper.setLock(false);
            // Redraws just that cell as unlocked, then saves the ids so the unlock survives a
            // restart.
            recyclerView.refreshItem(pendingPosition);
            ClockPrefs.getInstance().saveIntegerSet("4k_unlock_ids", unlockedIds);
        }
    };

    /**
     * Runs when the rewarded dialog is cancelled or backed out of; it uses the same alternating
     * rule as onAdDismissed but with its own "I_4K" counter and the wallpaper_detail_back flags.
     */
    public final void onDetailBack() {
        if (GrayStatus.wallpaper_detail_back) {
            //详情页返回实验：展示插屏广告
            int detailBackTimes = ClockPrefs.getInstance().preferences.getInt("I_4K", 0);
            if (GrayStatus.wallpaper_detail_back_control) {
                ClockPrefs.getInstance().preferences.edit().putInt("I_4K", ++detailBackTimes).apply();
                if (detailBackTimes % 2 == 0) {
                    return;
                }
            }
            showInterstitialAd("4k");
        }
    }

    /**
     * Fetches page + 1 from one of two sources; both success paths end in saveToCache then
     * showWallpapers, and failures go to onRequestFailed. It returns without requesting when the
     * fragment has no context.
     */
    public final void requestWallpapers() {
        if (getContext() == null) return;
        if (useSameTypeApi) {
            SameTypeRequest.getRequestSameType(getContext(), sameTypeId, page + 1, new ListCallback<SameBean>() {
                @Override
                public void onFailure(Throwable t) {
                    onRequestFailed(t, false);
                }

                @Override
                public void onResponse(List<SameBean> beans) {
                    // Same-type results are copied field by field into 4K beans so the rest of the
                    // class handles one type; a null list counts as a non-network failure, which
                    // never falls back to the cache.
                    if (beans != null) {
                        final ArrayList<FourKWallpaperItem.DataBean> dataBeans = new ArrayList<>();
                        for (SameBean bean : beans)
                        {
                            FourKWallpaperItem.DataBean fourKBean = new FourKWallpaperItem.DataBean();
                            fourKBean.setId(bean.getId());
                            fourKBean.setPreview(bean.getPreview());
                            fourKBean.setThumbnail(bean.getThumbnail());
                            fourKBean.setLock(bean.isHasLock());
                            fourKBean.setTitle(bean.getTitle());
                            fourKBean.setIs_free(bean.getIs_free());
                            dataBeans.add(fourKBean);
                        }
                        saveToCache(dataBeans);
                        showWallpapers(dataBeans);
                    } else {
                        onRequestFailed(new Throwable(), false);
                    }
                }
            });
        }
        else {
            Map<String, String> params = new HashMap<>();
            params.put("packageName", getContext().getPackageName());
            params.put("versionCode", AppInfoUtils.getVersionCode(getContext()));
            // 21 matches the slice size in getCachedPage, so cached pages line up with server
            // pages.
            params.put("pageSize", Integer.toString(21));
            params.put("page", Integer.toString(page + 1));
            // tm carries the current time, so every request's parameters differ.
            params.put("tm", System.currentTimeMillis() + "");
            RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(params)
                    .enqueue(new CommonCallback() {
                        @Override
                        public void onFailure(Throwable t, boolean isNetworkError) {
                            onRequestFailed(t, isNetworkError);
                        }

                        @Override
                        public void onResponse(Object result) {
                            FourKWallpaperItem response = (FourKWallpaperItem) result;
                            // Any non-zero ret is treated as a server failure with no cache
                            // fallback.
                            if (response.getRet() != 0) {
                                onRequestFailed(new Throwable(), false);
                            } else {
                                List<FourKWallpaperItem.DataBean> wallpapers = response.getData();
                                saveToCache(wallpapers);
                                showWallpapers(wallpapers);
                            }
                        }
                    });
        }
    }

    /**
     * 网络请求存储数据到本地缓存
     */
    public void saveToCache(List<FourKWallpaperItem.DataBean> wallpapers) {
        // Merges by equals: a response item equal to a cached one replaces it in place, and others
        // are appended, so cache order stays stable across refreshes. Nothing is written when
        // either list is empty, so this never creates the cache; onActivityCreated seeds it from
        // the asset.
        List<FourKWallpaperItem.DataBean> localWallpapers = ClockPrefs.getInstance().getFourKWallpaperList();
        if (!CollectionUtils.isEmpty(localWallpapers) && !CollectionUtils.isEmpty(wallpapers)) {
            for (FourKWallpaperItem.DataBean wallpaper : wallpapers) {
                int actualIndex = localWallpapers.indexOf(wallpaper);
                if (actualIndex > -1) {
                    localWallpapers.set(actualIndex, wallpaper);
                } else {
                    localWallpapers.add(wallpaper);
                }
            }
            ClockPrefs.getInstance().saveFourKWallpaperList(localWallpapers);
        }
    }

    /**
     * 请求出错时，处理
     */
    public void onRequestFailed(Throwable e, boolean isNetworkError) {
        EventTracker.getInstance().trackEvent("reload_fail_page_show_net_ok");
        if (page == 0) {// 首次加载失败
            EventTracker.getInstance().trackEvent("first_open_4k_request_fail");
            List<FourKWallpaperItem.DataBean> localWallpapers = null;
            // Only a network error reads the cache; a server error or a null response goes
            // straight to the fail handling.
            if (isNetworkError) {
                localWallpapers = getCachedPage(page);
            }
            if (CollectionUtils.isEmpty(localWallpapers)) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // The fail view appears only if the loading view was up, as on a first load or a
                // retry; after a failed pull-to-refresh the current list stays and the fail view
                // stays hidden.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    failView.setVisibility(View.VISIBLE);
                } else {
                    failView.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.GONE);
            } else {
                // From here on, load-more reads further pages from the cache instead of the
                // network until a refresh clears this flag.
                loadedFromCache = true;
                showWallpapers(localWallpapers);
            }
        } else {
            // Later pages only flag a load error on the list and keep the items already shown.
            recyclerView.setLoadError(true);
        }
    }

    public final void showWallpapers(List<FourKWallpaperItem.DataBean> wallpapers) {
        if (wallpapers == null) wallpapers = Collections.emptyList();
        for (FourKWallpaperItem.DataBean wallpaper : wallpapers) {
            // Lock state is recomputed here and any lock value from the source is overwritten:
            // only items with is_free 0 whose id is not in unlockedIds are locked.
            if (wallpaper.getIs_free() == 0 && !unlockedIds.contains(wallpaper.getId())) {
                wallpaper.setLock(true);
            } else {
                wallpaper.setLock(false);
            }
        }
        // The first page replaces the adapter contents and ends the loading and refresh states;
        // later pages are appended.
        if (page == 0) {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            wallpaperAdapter.setItems(wallpapers);
        } else {
            wallpaperAdapter.addItems(wallpapers);
        }
        // 是否已经加载所有
        if (wallpapers.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.onLoadFinished(wallpapers.size());
        // The page advances only when items arrived, so after two full pages and an empty third,
        // page stays 2 and the list is marked fully loaded.
        if (wallpapers.size() > 0) {
            page++;
        }
    }

    /**
     * description: 缓存里获取某一页的数据
     */
    public final List<FourKWallpaperItem.DataBean> getCachedPage(int page) {
        // Returns the 21-item slice at index page; for example page 2 of a 50-item cache runs from
        // 42 up to 50, giving 8 items. A start at or past the end gives an empty list, and
        // otherwise the result is a subList view of the list from the prefs.
        List<FourKWallpaperItem.DataBean> allCachedWallpapers = ClockPrefs.getInstance().getFourKWallpaperList();
        // 每页21条
        int from = page * 21;
        if (from >= allCachedWallpapers.size()) return Collections.emptyList();
        int to = from + 21;
        return allCachedWallpapers.subList(from, to > allCachedWallpapers.size() ? allCachedWallpapers.size() : to);
    }

    @Override
    public void onLoadMore() {
        // In cache mode the next slice is shown locally and no slide events are sent.
        if (loadedFromCache) {
            List<FourKWallpaperItem.DataBean> cachedWallpapers = getCachedPage(page);
            showWallpapers(cachedWallpapers);
        } else {
            EventTracker.getInstance().trackEvent("fourk_slide_num");
            EventTracker.getInstance().trackEvent("all_slide_num");
            requestWallpapers();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next response replaces the list, and leaves cache mode so later
        // load-more goes back to the network.
        page = 0;
        loadedFromCache = false;
        recyclerView.setHasLoadAll(false);
        requestWallpapers();
    }

    /**
     * Uses request code 8, which onActivityResult checks to send the page-show events again on
     * return.
     */
    public final void openPreview(int actualIndex, FourKWallpaperItem.DataBean wallpaper) {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), FourKPreViewActivity.class);
            intent.putExtra("wallpaper", wallpaper);
            intent.putExtra("position", actualIndex);
            startActivityForResult(intent, 8);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 检查sd卡权限
        String state = Environment.getExternalStorageState();
        // Must agree with the same check in onActivityCreated, which skips view setup when the
        // no-sdcard layout is used.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return inflater.inflate(R.layout.fragment_4k, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so a label set on it by another fragment of
        // the same activity reaches this fragment's CategoryTagListener.
        viewModel = new ViewModelProvider(getActivity()).get(DrawerLabelViewModel.class);
        viewModel.getLabels().observe(this, new CategoryTagListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        FacebookTracker.getInstance().trackEvent("wallpaper4k_page_show");
        EventTracker.getInstance().trackEvent("wallpaper4k_page_show");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page-show events are sent here as well as in onResume, so both a pager switch and a
        // resume are counted.
        if (isVisibleToUser) {
            FacebookTracker.getInstance().trackEvent("wallpaper4k_page_show");
            EventTracker.getInstance().trackEvent("wallpaper4k_page_show");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // The retry event names the condition that led to the fail view, then the request for
            // the current page starts again.
            if (loadStatus == 100001) {
                EventTracker.getInstance().trackEvent("reload_fail_page_show_net_ok_retry");
            } else if (loadStatus == 100002) {
                EventTracker.getInstance().trackEvent("reload_fail_page_show_net_no_retry");
            }
            EventTracker.getInstance().trackEvent("homepage_reload_click");
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            requestWallpapers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            FacebookTracker.getInstance().trackEvent("wallpaper4k_page_show");
            EventTracker.getInstance().trackEvent("wallpaper4k_page_show");
        }
    }
}
