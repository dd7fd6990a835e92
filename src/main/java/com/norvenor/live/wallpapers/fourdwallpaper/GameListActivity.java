/*
 * Lists the games of one category as a four-column grid, starting from the GameBean passed in
 * "game_item" and replacing its items with a list fetched from the server. populateList is the
 * common end of every load: it hides the loading and fail views, turns on pull-to-refresh, stops
 * the spinner and hands the list to the adapter. Pull-to-refresh and the reload button both call
 * fetchData again. An empty or failed response falls back to the bean's own items, and with the
 * "isGame" extra the game at "position" opens at once on top.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.util.AppInfoUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.wallpaper.list.GameListAdapter;
import app.wallpaper.ui.GameListBackClickListener;
import app.decoration.GridSpacingDecoration;
import app.wallpaper.cache.analytics.EventTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//listAll Game

public class GameListActivity extends BaseAdsActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public GameBean gameBean; //Game类
    public SwipeRefreshLayout refreshLayout; //刷新布局
    public RecyclerView recyclerView; //recyclerView
    public GameListAdapter adapter; //适配器
    public LinearLayout loadingLayout;  //加载布局(游戏加载)
    public LinearLayout failLayout;  //重新加载布局
    public TextView reloadButton; //重新加载的标志
    public int cateId; //类目id
    public List<GameListBean> gameItems;

    /**
     * Needs an adapter, which onCreate creates only when the bean has items; a null list is shown
     * as empty.
     */
    public static void populateList(GameListActivity activity, List<GameListBean> list) { //填充当前的适配器
        if (list == null) {
            list = Collections.emptyList();
        }
        activity.loadingLayout.setVisibility(View.GONE);
        activity.failLayout.setVisibility(View.GONE);
        activity.refreshLayout.setEnabled(true);
        activity.refreshLayout.setRefreshing(false);
        activity.adapter.setItems(list);
    }

    //功能入口类的开始
    public static void startGameList(Fragment fragment, int requestCode, GameBean bean
            , boolean isGame, int position, boolean isVipUser) {
        // A detached fragment has no context, so the call is silently dropped; the result comes
        // back to the fragment through startActivityForResult.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), GameListActivity.class);
        intent.putExtra("game_item", bean);
        intent.putExtra("is_vip_user", isVipUser);
        intent.putExtra("isGame", isGame);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRefresh() { //下拉刷新
        fetchData(); //准备刷新页面
    }


    /**
     * Asks for up to 20 hot games of cateId, with the "tm" timestamp changing the query on each
     * call; both answers and failures end in populateList.
     */
    public final void fetchData() { //请求游戏列表
        Map<String, String> options = new HashMap<>(); //定制结构
        //pkgname
        options.put("packageName", getPackageName());
        //Version
        options.put("versionCode", AppInfoUtils.getVersionCode(this));
        //PageSize
        options.put("pageSize", Integer.toString(20));
        //wtype
        options.put("w_type", "game");
        //Category ID
        options.put("cate_id", Integer.toString(cateId));
        options.put("sort", "hot");
        //时间戳
        options.put("tm", System.currentTimeMillis() + "");
        RetrofitNetwork.INSTANCE.getRequest().listGameCategory(options).enqueue(new ListCallback<GameListBean>() {

            @Override
            public void onResponse(List<GameListBean> data) {
                // An empty server list keeps the bean's own items rather than clearing the grid.
                if (data.size() == 0) { //返回为空的时候，加载原始的数据
                    populateList(GameListActivity.this, gameItems);
                } else {
                    populateList(GameListActivity.this, data);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("GameListActivity", "fetchData onFailure");
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // Read before populateList hides the loading layout.
                boolean firstLoad = loadingLayout.getVisibility() == View.VISIBLE;
                populateList(GameListActivity.this, gameItems); //直接加载原始数据

                // The fail view is shown only on a first load, where loading was visible; after a
                // pull-to-refresh, the fallback list stays with no error view.
                if (firstLoad) { //加载不了的情况下，显示重新加载
                    failLayout.setVisibility(View.VISIBLE);
                } else {
                    failLayout.setVisibility(View.GONE);
                }
                // populateList already hid the loading layout; this line only repeats the hide.
                loadingLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // Showing the loading layout marks the next failure as a first load, so it shows the
            // fail view again.
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            fetchData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        EventTracker.getInstance().trackEvent("game_detail_page_show");
        Intent intent = getIntent();
        TextView titleText = findViewById(R.id.iv_title); //title
        findViewById(R.id.iv_back).setOnClickListener(new GameListBackClickListener(this));
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first populateList, so refreshing only becomes
        // possible once a list is shown.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.rv_game);
        loadingLayout = findViewById(R.id.ll_loading);
        failLayout = findViewById(R.id.ll_fail);
        reloadButton = findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(this);
        gameBean = intent.getParcelableExtra("game_item"); //gameBean
        boolean isGame = intent.getBooleanExtra("isGame", false);
        // Defaults to 0 and must be a valid index into the bean's items when isGame is true, or
        // get throws.
        int position = intent.getIntExtra("position", 0);
        boolean isVipUser = intent.getBooleanExtra("is_vip_user", false);
        if (gameBean != null) { //对应的游戏实体加载
            titleText.setText(gameBean.getCate_name());
            cateId = gameBean.getCate_id();  //cateId
            gameItems = gameBean.getItems();
            // GameListBean equality is by id, so these find the recommended games of "My Game".
            boolean myGame = gameBean.getItems().contains(new GameListBean(null, null, null, -100)) ||
                    gameBean.getItems().contains(new GameListBean(null, null, null, -101)) ||
                    gameBean.getItems().contains(new GameListBean(null, null, null, -102));
            // The game opens with request code 8 while this list is still built underneath it, so
            // backing out of the game lands here.
            if (isGame) {
                GameListBean bean = gameItems.get(position);
                Intent gameIntent = new Intent(this, GameActivity.class);
                gameIntent.putExtra("GAME_KEY", bean);
                gameIntent.putExtra("MY_GAME", myGame);
                startActivityForResult(gameIntent, 8);
            }
            // With no items, no adapter is made and no fetch runs, so the screen keeps its initial
            // layout state.
            if (!CollectionUtils.isEmpty(gameItems)) { //对这个适配器进行定制操作
                adapter = new GameListAdapter(this, false);
                // 8 dp spacing is passed to GridSpacingDecoration for the four columns set below.
                recyclerView.addItemDecoration(new GridSpacingDecoration(AppInfoUtils.dp2px(this, 8.0F)));
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                recyclerView.setAdapter(adapter);
                // Without network the fail view is shown at once, and its reload button retries
                // through fetchData.
                if (AppInfoUtils.isNetworkAvailable(this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    fetchData();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
