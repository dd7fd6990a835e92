/*
 * Shows game categories in a list with pull-to-refresh, a loading view, and a failure view with a
 * reload button. Once the activity is created, it looks up the views only when external storage is
 * mounted, then requests the list if the network is available. Each result passes through
 * addMyGameEntry, which puts a "My Game" group of recommended and stored games in front, and then
 * through showList, which hides the status views and fills the adapter. A failed request falls
 * back to the stored game list and then to preset games seeded into the store. When the page
 * becomes visible and the "game_first_push" preference is set, push categories are requested and
 * GamePushCallback schedules a guide on the UI thread.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.dialog.GamePushDialog;
import app.wallpaper.cache.PresetStore;
import app.wallpaper.cache.StatusHelper;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.cache.analytics.FacebookTracker;
import app.wallpaper.list.GameCategoryAdapter;
import common.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    public RecyclerView gameList;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public TextView reloadButton;

    public GamePushDialog pushDialog;

    public GameCategoryAdapter adapter;

    /**
     * Read from the "is_vip_user" argument; the adapter receives its negation as its second
     * argument.
     */
    public boolean vipUser = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventTracker.getInstance().trackEvent("game_list_page_show");
        Bundle bundle = getArguments();
        if (bundle != null) {
            vipUser = bundle.getBoolean("is_vip_user");
        }
        EventTracker.getInstance().trackEvent("wallpaper_cate_list_page_show");
        // Without mounted storage, no view field is assigned and no request is sent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            gameList = findView(R.id.rv_game);
            refreshLayout = findView(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays disabled until showList or the failure callback enables it, so
            // no swipe refresh can start during the first load.
            refreshLayout.setEnabled(false);
            loadingLayout = findView(R.id.ll_loading);
            failLayout = findView(R.id.ll_fail);
            reloadButton = findView(R.id.tv_reload);
            reloadButton.setOnClickListener(this);
            pushDialog = new GamePushDialog(getContext());

            adapter = new GameCategoryAdapter(this, !vipUser);
            gameList.setHasFixedSize(true);
            gameList.setLayoutManager(new LinearLayoutManager(getContext()));
            gameList.setAdapter(adapter);

            pushDialog.closeListener = new FragmentHolder(this);
            // With no network the failure view is shown at once, and the reload button starts the
            // request later.
            if (AppInfoUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                fetchData();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Returns without a request when the fragment has no context. The request asks for pages of 20
     * with a limit of 6, type "game", and the current time in milliseconds under "tm"; both
     * callbacks update the views the fragment already holds.
     */
    public final void fetchData() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("versionCode", AppInfoUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(20));
        params.put("limit", Integer.toString(6));
        params.put("w_type", "game");
        params.put("tm", System.currentTimeMillis() + "");
        RetrofitNetwork.INSTANCE.getRequest().listGameWallpaper(params).enqueue(new ListCallback<GameBean>() {
            @Override
            public void onResponse(List<GameBean> list) {
                // The "My Game" group is inserted into the response list before that list reaches
                // the adapter.
                addMyGameEntry(list);
                showList(list);
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("GameFragment", "fetchData onFailure");
                // Refresh is re-enabled and its spinner stopped on every failure, whichever
                // fallback follows.
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                List<GameBean> cacheList = PresetStore.getInstance().getGameList();
                // The stored list gets the same "My Game" group as a network result.
                if (!CollectionUtils.isEmpty(cacheList)) {
                    addMyGameEntry(cacheList);
                    showList(cacheList);
                } else {
                    // In this branch presets are seeded because the store had none; a list shown
                    // from them gets no "My Game" group.
                    AppInfoUtils.seedPresetGames(getContext());
                    // The store is read again after AppInfoUtils.seedPresetGames, not reused from cacheList.
                    if (!CollectionUtils.isEmpty(PresetStore.getInstance().getGameList())) {
                        showList(PresetStore.getInstance().getGameList());
                    } else if (loadingLayout.getVisibility() == View.VISIBLE) {
                        failLayout.setVisibility(View.VISIBLE);
                    } else {
                        failLayout.setVisibility(View.GONE);
                    }

                    // This must follow the check above, since that check reads the loading view's
                    // visibility.
                    loadingLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Inserts the group at index 0 of the given list, so the caller's list is changed in place; a
     * null argument is replaced by a local list the caller never sees. The stored games are read
     * again on each call.
     */
    public final void addMyGameEntry(List<GameBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        List<GameListBean> myGameList = PresetStore.getInstance().getMyGameList();
        if (!CollectionUtils.isEmpty(myGameList)) {
            // the recommended games are dropped here and added again in front below
            for (int i = 0; i < myGameList.size(); i++) {
                // Decrementing i after a removal keeps the next element from being skipped: for
                // ids [-100, -101, 5], index 0 is removed twice and 5 is kept.
                if (myGameList.get(i).getId() == -100
                        || myGameList.get(i).getId() == -101
                        || myGameList.get(i).getId() == -102) {
                    myGameList.remove(i);
                    i--;
                }
            }
        }
        List<GameListBean> gameListBeans = new ArrayList<>();
        // Recommended games are added in order 1, 2, 3, each only if present, and each one added
        // logs a show event to both trackers on every call.
        if (StatusHelper.getInstance().getRecommendGame1() != null) {
            gameListBeans.add(StatusHelper.getInstance().getRecommendGame1());
            EventTracker.getInstance().trackEvent("gamecenter_game1_show");
            FacebookTracker.getInstance().trackEvent("gamecenter_game1_show");
        }
        if (StatusHelper.getInstance().getRecommendGame2() != null) {
            gameListBeans.add(StatusHelper.getInstance().getRecommendGame2());
            EventTracker.getInstance().trackEvent("gamecenter_game2_show");
            FacebookTracker.getInstance().trackEvent("gamecenter_game2_show");
        }
        if (StatusHelper.getInstance().getRecommendGame3() != null) {
            gameListBeans.add(StatusHelper.getInstance().getRecommendGame3());
            EventTracker.getInstance().trackEvent("gamecenter_game3_show");
            FacebookTracker.getInstance().trackEvent("gamecenter_game3_show");
        }
        if (!CollectionUtils.isEmpty(myGameList)) {
            gameListBeans.addAll(myGameList);
        }
        // No group is added when there are neither recommended nor stored games.
        if (!CollectionUtils.isEmpty(gameListBeans)) {
            list.add(0, new GameBean("My Game", "game", 57570, " ", gameListBeans));
        }
    }

    /**
     * A null list becomes empty, which clears the adapter; every call hides both status views,
     * enables refresh and stops its spinner.
     */
    public final void showList(List<GameBean> list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);

        adapter.setItems(list);
    }

    @Override
    public void onRefresh() {
        // Presets are seeded before the request, so a failed refresh already finds them in the
        // store.
        AppInfoUtils.seedPresetGames(getContext());
        fetchData();
    }

    /**
     * GamePushCallback restarts the guide from the first item when this is null and stored push
     * keys exist.
     */
    public GameListBean selectedGame = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen launched with request code 8 returns, the list is fetched again, but
        // only while the remote flag is on.
        if (GrayStatus.game_detail_return_ads_control) {
            if (requestCode == 8) {
                fetchData();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            // Like a pull-to-refresh, the reload seeds presets before fetching, but it also shows
            // the loading view, so a second failure brings the failure view back.
            AppInfoUtils.seedPresetGames(getContext());
            fetchData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Push categories are requested only when the fragment becomes visible, the
            // "game_first_push" preference is true, and the fragment has a context; the base class
            // is called afterwards in every case.
            if (PresetStore.getInstance().preferences.getBoolean("game_first_push", false)) {
                if (getContext() != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("packageName", getContext().getPackageName());
                    params.put("versionCode", AppInfoUtils.getVersionCode(getContext()));
                    // The push request asks for the first page of 10 items.
                    params.put("pageSize", Integer.toString(10));
                    params.put("page", Integer.toString(1));
                    params.put("tm", System.currentTimeMillis() + "");
                    RetrofitNetwork.INSTANCE.getRequest().listGamePushCategory(params).enqueue(new GamePushCallback(this));
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs a GameGuideTask on the UI thread through the fragment's activity, which must be
     * attached when this is called.
     */
    public static void postGameGuide(GameFragment fragment, List<GameListBean> data, List<Integer> pushKeyList, int index) {
        fragment.getActivity().runOnUiThread(new GameGuideTask(fragment, data, index, pushKeyList));
    }
}
