/*
 * Shows clock wallpapers in a paged three-column grid loaded from a remote service, where paid
 * items stay locked until a rewarded ad unlocks them. onActivityCreated wires the views, ads and
 * adapter, reads the persisted unlocked ids and starts the first load when a network is available.
 * loadClockWallpapers requests page + 1; the response is merged into a local cache, each item gets
 * its lock flag from unlockedIds, and the items replace or extend the adapter depending on page.
 * Refresh and reload reset page to 0. The reward listener unlocks and persists the item at
 * pendingPosition, then opens its preview once the ad is dismissed.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.ads.AdManager;
import app.ads.InterstitialAdHelper;
import app.dialog.RewardedAdDialog;
import app.wallpaper.list.ClockAdapter;
import app.wallpaper.cache.ClockPrefs;
import app.wallpaper.cache.analytics.EventTracker;
import app.decoration.GridSpacingDecoration;

import common.util.AppInfoUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ClockFragment extends InterstitialFragment implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = ClockFragment.class.getSimpleName();

    public LinearLayout loadingView;
    public LinearLayout failView;
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public ClockAdapter adapter;
    /**
     * Counts pages that returned at least one item; requests ask for page + 1, so 0 means nothing
     * is loaded yet and the first request is page 1.
     */
    public int page = 0;
    /**
     * Ids unlocked by rewards, read from and saved to the "clock_unlock_ids" preference;
     * filterClocksWithLocalData checks it to decide each item's lock.
     */
    public Set<Integer> unlockedIds;

    public RewardedAdDialog rewardLoader;
    public InterstitialAdHelper interstitialHelper;
    /**
     * Set in onRewarded and cleared in onAdDismissed after the preview opens, so a dismissal
     * without a reward shows the interstitial instead.
     */
    public boolean rewardPending;
    /**
     * Adapter position of the locked item awaiting a reward.
     */
    public int pendingPosition;

    public RewardedAdDialog.RewardAdListener rewardListener = new RewardedAdDialog.RewardAdListener() {
        @Override
        public void onAdDismissed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
            // rewardPending is set only by onRewarded, so a close without a reward falls
            // through to the interstitial.
            if (rewardPending) {
                adapter.notifyItemChanged(pendingPosition);
                openPreview(adapter.getItem(pendingPosition));
                rewardPending = false;
            } else {
                interstitialHelper.showInsertAd();
            }
        }

        @Override
        public void onRewarded() {
            Log.d(TAG, "onUserEarnedReward");
            rewardPending = true;
            // The flag is already set before this null check, so onAdDismissed takes the preview
            // branch whether or not an item is found here.
            ClockWallpaperItem wallpaperItem = adapter.getItem(pendingPosition);
            if (wallpaperItem == null) {
                return;
            }
            // The whole set is saved after each unlock, so the unlock survives a restart when
            // onActivityCreated reloads it.
            unlockedIds.add(wallpaperItem.getId());
            wallpaperItem.setHasLock(false);
            recyclerView.refreshItem(pendingPosition);
            ClockPrefs.getInstance().saveIntegerSet("clock_unlock_ids", unlockedIds);
        }
    };

    @Override
    public void onLoadMore() {
        // Page is not advanced here; onResponse advances it only when items arrive.
        EventTracker.getInstance().trackEvent("clock_slide_num");
        EventTracker.getInstance().trackEvent("all_slide_num");
        loadClockWallpapers();
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the response replace the adapter items, and clearing the load-all
        // flag lets load-more fire again.
        page = 0;
        recyclerView.setHasLoadAll(false);
        loadClockWallpapers();
    }

    public final void loadClockWallpapers() {
        Map params = new HashMap();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppInfoUtils.getVersionCode(getContext()));
        // 21 items fill seven rows of the three-column grid.
        params.put("pageSize", Integer.toString(21));
        // With page at 2 the request asks for "3".
        params.put("page", Integer.toString(page + 1));
        // The current time in milliseconds, so it differs on every call.
        params.put("tm", Long.toString(System.currentTimeMillis()));
        RetrofitNetwork.INSTANCE.getRequest().getClockWallpaper(params).enqueue(new CommonCallback<ClockWallpaperResponse>() {
            @Override
            public void onFailure(Throwable t, boolean isNetWorkError) {
                // The adapter items and page stay as they were, so a later retry continues from
                // the same page.
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(ClockWallpaperResponse response) {
                // A nonzero ret is routed through onFailure, so the UI shows the same fail state
                // as a network error.
                if (response.getRet() != 0) {
                    onFailure(new Throwable(), false);
                    return;
                }
                List<ClockWallpaperItem> readyClocks = response.getData();
                readyClocks = filterClocksWithLocalData(readyClocks);
                // Page 0 is the first load or a reset: both status views are hidden,
                // pull-to-refresh (disabled in onActivityCreated) and auto load-more are turned
                // on, and the items replace the list; later pages are appended.
                if (page == 0) {
                    loadingView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                    recyclerView.setAutoLoadMoreEnable(true);
                    adapter.setItems(readyClocks);
                } else {
                    adapter.addItems(readyClocks);
                }

                // An empty page marks the list fully loaded and leaves page unchanged.
                if (readyClocks.size() == 0) {
                    recyclerView.setHasLoadAll(true);
                }
                recyclerView.onLoadFinished(readyClocks.size());

                // Example: page 0 and 21 items returned gives page 1, so the next request asks for
                // page 2.
                if (readyClocks.size() > 0) {
                    page++;
                }
            }
        });
    }

    /**
     * Returns the fresh items with lock flags set (an empty list when they are null), not the
     * merged cache; the cache is written only when both it and the fresh list are non-empty.
     */
    private List<ClockWallpaperItem> filterClocksWithLocalData(List<ClockWallpaperItem> readyItems) {
        // Merge the fresh items into the locally cached list
        List<ClockWallpaperItem> localItems = ClockPrefs.getInstance().getClocksFromLocal();
        if (!CollectionUtils.isEmpty(localItems) && !CollectionUtils.isEmpty(readyItems)) {
            for (ClockWallpaperItem readyItem : readyItems) {
                // indexOf relies on ClockWallpaperItem.equals; a match is replaced in place,
                // anything else is appended.
                int foundIndex = localItems.indexOf(readyItem);
                if (foundIndex > -1) {
                    localItems.set(foundIndex, readyItem);
                } else {
                    localItems.add(readyItem);
                }
            }
            ClockPrefs.getInstance().setClocksToLocal(localItems);
        }

        if (readyItems == null) {
            readyItems = Collections.emptyList();
        }
        // Paid items stay locked until they were unlocked by a reward
        for (ClockWallpaperItem readyItem : readyItems) {
            // Example: an item with is_free 0 and an id missing from unlockedIds is locked; any
            // item with another is_free value is unlocked.
            if (readyItem.getIs_free() == 0 && !unlockedIds.contains(readyItem.getId())) {
                readyItem.setHasLock(true);
            } else {
                readyItem.setHasLock(false);
            }
        }
        return readyItems;
    }

    public final void openPreview(ClockWallpaperItem wallpaperItem) {
        startActivityForResult(ClockPreviewActivity.buildIntent(getContext(), wallpaperItem), 8);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup runs only when external storage is mounted, matching onCreateView; otherwise
        // no field is assigned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findView(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Stays disabled until the first page arrives in onResponse.
            refreshLayout.setEnabled(false);

            loadingView = findView(R.id.ll_loading);
            failView = findView(R.id.ll_fail);
            findView(R.id.tv_reload).setOnClickListener(this);

            recyclerView = findView(R.id.rv_clock);

            rewardLoader = new RewardedAdDialog(getActivity(), AdManager.rewardClockSlot, "clock");
            rewardLoader.rewardListener = rewardListener;
            rewardLoader.cancelListener = new CancelListener(this);
            rewardLoader.backListener = new BackPressListener(this);

            // The interstitial loaded here comes from the superclass; interstitialHelper is the
            // one onAdDismissed shows when no reward was earned.
            loadInterstitialAd(AdManager.insertClockSlot);

            interstitialHelper = new InterstitialAdHelper(AdManager.insertInterruptRewardSlot, getActivity());

            adapter = new ClockAdapter(getContext(), true);
            adapter.listener = new ClockItemClickListener(this);

            // Converts 8 dp to pixels with rounding; at density 2.75 this gives 8 * 2.75 + 0.5 =
            // 22.5, cast to 22.
            int spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
            recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);

            // Copied into a HashSet so onRewarded can add ids to it.
            unlockedIds = new HashSet<>(ClockPrefs.getInstance().getIntegerSet("clock_unlock_ids"));

            // Offline, only the fail view shows; its reload button retries through onClick.
            if (AppInfoUtils.isNetworkAvailable(getContext())) {
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                loadClockWallpapers();
            } else {
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Same reset as onRefresh, but the loading view is shown instead of the refresh spinner.
        if (v.getId() == R.id.tv_reload) {
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            page = 0;
            recyclerView.setHasLoadAll(false);
            loadClockWallpapers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same storage check as onActivityCreated to choose between the clock layout and
        // the no-sdcard layout.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_clock, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }
}
