/*
 * Shows a paged grid of lighting wallpapers, some of them locked until a rewarded ad is watched.
 * Pages of 21 come from the lighting endpoint or, when useSameTypeRequest is set, from a same-type
 * request whose items are converted; saveWallpapers merges each page into a stored list and
 * showWallpapers sets lock flags and advances the page count. If the first page fails with a
 * network error, the stored list, seeded from the "video.json" asset when empty, is paged locally,
 * and load-more reads it instead of the network. Reward unlocks are kept in a set persisted under
 * "lt_unlock_ids", and the preview opens once the rewarded ad is dismissed. Interstitials follow
 * unrewarded ad closes and detail exits, gated by remote flags and an alternating counter.
 */
package app.clock.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.ads.AdManager;
import app.decoration.GridSpacingDecoration;
import app.dialog.RewardedAdDialog;
import app.drawer.label.DrawerLabelViewModel;
import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.cache.LightingWallpaperTypeToken;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;
import app.wallpaper.list.LightingListAdapter;
import common.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LightingFragment extends InterstitialFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same storage check in onActivityCreated decides whether the lighting views are
        // looked up, so views are never searched in the no-sdcard layout.
        String storageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(storageState)
                ? inflater.inflate(R.layout.fragment_lighting, container, false)
                : inflater.inflate(R.layout.fragment_no_sdcard, container, false);
    }

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public LoadMoreRecyclerView lightingList;
    public LightingListAdapter lightingAdapter;

    public boolean vipUser = false;
    /**
     * Set when the first page falls back to the stored list; onLoadMore then pages that list
     * locally until onRefresh clears the flag.
     */
    public boolean usingCache = false;

    public RewardedAdDialog rewardAd;
    /**
     * Set by onRewarded and consumed by onAdDismissed, which opens the preview instead of an
     * interstitial when it is true.
     */
    public boolean pendingReward;
    /**
     * Adapter position of the item being unlocked; both reward callbacks read it.
     */
    public int rewardPosition;

    public DrawerLabelViewModel viewModel;
    /**
     * Ids unlocked by rewards, loaded from "lt_unlock_ids" and saved back after each reward.
     */
    public Set<Integer> unlockedIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, and its labels are observed for this
        // fragment's lifecycle.
        viewModel = new ViewModelProvider(getActivity()).get(DrawerLabelViewModel.class);
        viewModel.getLabels().observe(this, new LightingLabelObserver(this));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The page-show events also fire in onResume, so one appearance may log them twice.
            FacebookTracker.getInstance().trackEvent("wallpaperlive_page_show");
            EventTracker.getInstance().trackEvent("wallpaperlive_page_show");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FacebookTracker.getInstance().trackEvent("wallpaperlive_page_show");
        EventTracker.getInstance().trackEvent("wallpaperlive_page_show");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vipUser = bundle.getBoolean("is_vip_user");
        }
        EventTracker.getInstance().trackEvent("lighting_wallpaper_page_show");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findView(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Refresh stays disabled until showWallpapers handles the first page or onLoadFailed
            // gives up on it.
            refreshLayout.setEnabled(false);
            lightingList = findView(R.id.rv_lighting);
            loadingLayout = findView(R.id.ll_loading);
            failLayout = findView(R.id.ll_fail);
            findView(R.id.tv_reload).setOnClickListener(this);
            rewardAd = new RewardedAdDialog(getActivity(), AdManager.reward3dSlot, "lighting");
            rewardAd.rewardListener = rewardListener;
            // Cancelling or backing out of the reward dialog both go through the interstitial
            // rules in onDetailBack.
            rewardAd.cancelListener = this::onDetailBack;
            rewardAd.backListener = this::onDetailBack;
            loadInterstitialAd(AdManager.insertLiveSlot);
            lightingAdapter = new LightingListAdapter(getContext(), !vipUser);
            lightingAdapter.listener = new LightingClickListener(this);
            LoadMoreRecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(MyApp.getGridSpacing());
            lightingList.addItemDecoration(itemDecoration);
            lightingList.setHasFixedSize(true);
            int spanCount = MyApp.getGridSpanCount();
            lightingList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            lightingList.setAdapter(lightingAdapter);
            lightingList.setOnLoadMoreListener(this);
            addScrollListener(lightingList);
            // The ids are copied into a new HashSet, so adding ids here does not change the set
            // the prefs returned.
            unlockedIds = new HashSet<>(ClockPrefs.getInstance().getIntegerSet("lt_unlock_ids"));
            List<LightingWallpaperItem.DataBean> cacheWallpapers = ClockPrefs.getInstance().getLightingWallpaperList();
            // When nothing is stored, the list is seeded from the "video.json" asset and saved
            // only if parsing yields items; the network fallback and saveWallpapers both work on
            // this stored list.
            if (CollectionUtils.isEmpty(cacheWallpapers)) {
                String jsonStr = AppInfoUtils.readAsset(getContext(), "video.json");
                cacheWallpapers = new Gson().fromJson(jsonStr, new LightingWallpaperTypeToken().getType());
                if (!CollectionUtils.isEmpty(cacheWallpapers)) {
                    ClockPrefs.getInstance().saveLightingWallpaperList(cacheWallpapers);
                }
            }
            // Without network the failure view shows, and no page is requested until reload.
            if (AppInfoUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                requestPage();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Count of pages already shown, starting at 0; requests send page + 1, so once the first page
     * is shown the next request asks for page 2.
     */
    public int page = 0;
    public boolean useSameTypeRequest = false;
    /**
     * Category id for the same-type request, used only while useSameTypeRequest is true.
     */
    public int sameTypeId = 0;

    @Override
    public void onLoadMore() {
        // In cache mode, load-more pages the stored list and logs no slide events.
        if (usingCache) {
            showWallpapers(getPageItems(page));
        } else {
            EventTracker.getInstance().trackEvent("light_slide_num");
            EventTracker.getInstance().trackEvent("all_slide_num");
            requestPage();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and cache mode and re-allows load-more before asking the network for the
        // first page again.
        page = 0;
        usingCache = false;
        lightingList.setHasLoadAll(false);
        requestPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            requestPage();
        }
    }

    /**
     * Marks each item unlocked when it is free (is_free not 0) or its id was unlocked by a reward,
     * and locked otherwise, overriding any lock flag the item came with. The first page replaces
     * the adapter's items and resets the status views; later pages are appended.
     */
    public final void showWallpapers(List<LightingWallpaperItem.DataBean> list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        for (LightingWallpaperItem.DataBean bean : list) {
            if (bean.getIs_free() != 0 || unlockedIds.contains(bean.getId())) {
                bean.setLock(false);
            } else {
                bean.setLock(true);
            }
        }
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            lightingList.setAutoLoadMoreEnable(true);
            lightingAdapter.setItems(list);
        } else {
            lightingAdapter.addItems(list);
        }
        // An empty page marks the list as fully loaded, and the page count advances only for a
        // non-empty page.
        if (list.size() == 0) {
            lightingList.setHasLoadAll(true);
        }
        lightingList.onLoadFinished(list.size());
        if (list.size() > 0) {
            page = page + 1;
        }
    }

    public final List<LightingWallpaperItem.DataBean> getPageItems(int page) {
        List<LightingWallpaperItem.DataBean> cacheList = ClockPrefs.getInstance().getLightingWallpaperList();
        // With 21 per page and 50 stored items, page 2 covers indexes 42 up to 50 (8 items), and
        // page 3 starts at 63, past the end, so it returns an empty list.
        int pageSize = 21;
        int from = pageSize * page;
        if (from >= cacheList.size()) {
            return Collections.<LightingWallpaperItem.DataBean>emptyList();
        }
        int to = pageSize * (page + 1);
        // subList returns a view backed by the list read above, not a copy.
        return cacheList.subList(from, to > cacheList.size() ? cacheList.size() : to);
    }

    public final void requestPage() {
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("packageName", context.getPackageName());
        params.put("versionCode", AppInfoUtils.getVersionCode(getContext()));
        // getPageItems uses the same page size of 21 for local paging.
        params.put("pageSize", Integer.toString(21));
        params.put("page", Integer.toString(page + 1));
        params.put("tm", System.currentTimeMillis() + "");
        if (useSameTypeRequest) {
            // The same-type request takes its own arguments; the params map above is used only by
            // the lighting endpoint.
            SameTypeRequest.getRequestSameType(this.getContext(), sameTypeId, page + 1, new ListCallback<SameBean>() {
                @Override
                public void onFailure(Throwable t) {
                    onLoadFailed(t, false);
                }

                @Override
                public void onResponse(List<SameBean> list) {
                    if (list != null) {
                        List<LightingWallpaperItem.DataBean> converts = new ArrayList<>();
                        for (SameBean bean : list) {
                            LightingWallpaperItem.DataBean convert = new LightingWallpaperItem.DataBean();
                            convert.setId(bean.getId());
                            convert.setPreview(bean.getPreview());
                            convert.setThumbnail(bean.getThumbnail());
                            // The lock copied here is replaced by the free/unlocked rule in
                            // showWallpapers.
                            convert.setLock(bean.isHasLock());
                            convert.setTitle(bean.getTitle());
                            convert.setIs_free(bean.getIs_free());
                            converts.add(convert);
                        }
                        saveWallpapers(converts);
                        showWallpapers(converts);
                    } else {
                        // A null list counts as a non-network failure, so the first page gets no
                        // cache fallback.
                        onLoadFailed(new Throwable(), false);
                    }
                }
            });

        } else {
            RetrofitNetwork.INSTANCE.getRequest().getLightingWallpaper(params).enqueue(new CommonCallback() {
                @Override
                public void onFailure(Throwable t, boolean isNetworkError) {
                    onLoadFailed(t, isNetworkError);
                }

                @Override
                public void onResponse(Object response) {
                    LightingWallpaperItem body = (LightingWallpaperItem) response;
                    // A non-zero ret is handled like a null list in the other branch: a failure
                    // without cache fallback.
                    if (body.getRet() != 0) {
                        onLoadFailed(new Throwable(), false);
                    } else {
                        List<LightingWallpaperItem.DataBean> dataBeanList = body.getData();
                        saveWallpapers(dataBeanList);
                        showWallpapers(dataBeanList);
                    }
                }
            });
        }
    }

    /**
     * Logs a failure event on every call. On the first page, an empty or missing stored page shows
     * the failure view and re-enables refresh; on later pages the list only shows a load error.
     */
    public final void onLoadFailed(Throwable t, boolean isNetworkError) {
        EventTracker.getInstance().trackEvent("reload_fail_page_show_net_ok");
        if (page == 0) {
            EventTracker.getInstance().trackEvent("first_open_lighting_request_fail");
            List<LightingWallpaperItem.DataBean> cacheList = null;
            // Only failures reported as network errors may fall back to the stored list.
            if (isNetworkError) {
                cacheList = this.getPageItems(page);
            }
            if (CollectionUtils.isEmpty(cacheList)) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            } else {
                // Cache mode makes later load-more calls page the stored list, and showWallpapers
                // moves page from 0 to 1.
                usingCache = true;
                showWallpapers(cacheList);
            }
        } else {
            lightingList.setLoadError(true);
        }
    }

    /**
     * onRewarded unlocks the item at rewardPosition in memory, in its visible row and in the saved
     * id set; onAdDismissed then chooses between the preview and an interstitial.
     */
    public RewardedAdDialog.RewardAdListener rewardListener = new RewardedAdDialog.RewardAdListener() {

        @Override
        public void onRewarded() {
            Log.d("LightingFragment", "onUserEarnedReward");
            pendingReward = true;
            LightingWallpaperItem.DataBean dataBean = lightingAdapter.getItem(rewardPosition);
            if (dataBean == null) {
                return;
            }
            unlockedIds.add(dataBean.getId());
            dataBean.setLock(false);
            lightingList.refreshItem(rewardPosition);
            ClockPrefs.getInstance().saveIntegerSet("lt_unlock_ids", unlockedIds);
        }

        @Override
        public void onAdDismissed() {
            Log.d("LightingFragment", "onRewardedVideoAdClosed");
            if (pendingReward) {
                pendingReward = false;
                // rewardPosition is an adapter position, so it is mapped to the data position
                // passed to the preview.
                int dataPosition = lightingAdapter.getDataPosition(rewardPosition);
                openPreview(dataPosition, lightingAdapter.getItem(rewardPosition));
            } else {
                if (GrayStatus.incentive_ad_watching_quit) {
                    int controlCount = ClockPrefs.getInstance().preferences.getInt("R_Lt", 0);
                    // With the control flag on, the counter under "R_Lt" grows on every unrewarded
                    // close, and even counts skip the interstitial: counts 1 and 3 show it, while
                    // 2 and 4 don't.
                    if (GrayStatus.incentive_ad_watching_quit_control) {
                        ClockPrefs.getInstance().preferences.edit().putInt("R_Lt", ++controlCount).apply();
                        if (controlCount % 2 == 0) {
                            return;
                        }
                    }
                    showInterstitialAd("lighting");
                }
            }
        }
    };

    /**
     * Follows the same alternating rule as an unrewarded ad close, but behind the
     * wallpaper_detail_back flags and counted under "I_Lt".
     */
    public final void onDetailBack() {
        if (GrayStatus.wallpaper_detail_back) {
            int controlCount = ClockPrefs.getInstance().preferences.getInt("I_Lt", 0);
            if (GrayStatus.wallpaper_detail_back_control) {
                ClockPrefs.getInstance().preferences.edit().putInt("I_Lt", ++controlCount).apply();
                if (controlCount % 2 == 0) {
                    return;
                }
            }
            showInterstitialAd("lighting");
        }
    }

    /**
     * Opens the preview with request code 8 only while the fragment has a context; the item and
     * its data position go in as extras.
     */
    public final void openPreview(int index, LightingWallpaperItem.DataBean dataBean) {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), LightingPreViewActivity.class);
            intent.putExtra("wallpaper", dataBean);
            intent.putExtra("position", index);
            startActivityForResult(intent, 8);
        }
    }

    /**
     * Merges a fetched page into the stored list: an item equal to a stored one (by equals)
     * replaces it, and other items are appended. Nothing is saved when either list is empty, so
     * network pages are stored only once the asset seed or an earlier save has filled the list.
     */
    public final void saveWallpapers(List<LightingWallpaperItem.DataBean> list) {
        List<LightingWallpaperItem.DataBean> cacheList = ClockPrefs.getInstance().getLightingWallpaperList();
        if (CollectionUtils.isEmpty(cacheList) || CollectionUtils.isEmpty(list)) {
            return;
        }
        for (LightingWallpaperItem.DataBean bean : list) {
            int index = cacheList.indexOf(bean);
            if (index > -1) {
                cacheList.set(index, bean);
            } else {
                cacheList.add(bean);
            }
        }
        ClockPrefs.getInstance().saveLightingWallpaperList(cacheList);
    }

    /**
     * Only the base class handles results here, including request code 8 from the preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
