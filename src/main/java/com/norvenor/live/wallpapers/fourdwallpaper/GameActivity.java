/*
 * Plays a web game from the GameListBean in the "GAME_KEY" extra inside a WebView with JavaScript
 * on and caching off, handing page events to GameChromeClient and GameWebViewClient. When the
 * "MY_GAME" extra is false, it first moves the game to the front of the saved "my games" list, a
 * JSON array kept in PresetStore's preferences. It also listens for a local VIP broadcast. The
 * reload button reloads the game link with the loading text shown.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import ad.mobo.base.view.NativeNoControllView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.wallpaper.cache.PresetStore;
import app.wallpaper.ui.GameChromeClient;
import app.wallpaper.ui.GameWebViewClient;
import app.wallpaper.cache.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends BaseAdsActivity implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;

    public WebView webView; //H5 展示

    public GameListBean gameBean; // 游戏的实体
    public LinearLayout failLayout; //失败的布局
    public TextView loadingText; //loading的布局
    public NativeNoControllView adContainer; //原生广告容器

    public Intent intent;
    /**
     * True when the "MY_GAME" extra is absent; also forced true for the preset ids -100, -101 and
     * -102.
     */
    public boolean myGame;

    @Override
    public void onClick(View v) { //重新载入
        if (v.getId() == R.id.tv_reload) {
            loadingText.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            webView.loadUrl(gameBean.getLink());
        }
    }

    public class VipReceiver extends BroadcastReceiver {  //广播事件体
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean isVip = PresetStore.getInstance().preferences.getBoolean("remove_all_ads", false);
            refreshAds();
        }
    }

    public void refreshAds() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game); //游戏页面
        EventTracker.getInstance().trackEvent("game_page_show_control");
        loadingText = findViewById(R.id.tv_load_game); // 加载Text
        adContainer = findViewById(R.id.layout_native_ad_container); //原生广告容器
        webView = findViewById(R.id.web_view);//自建 WebView
        failLayout = findViewById(R.id.ll_fail); // 加载失败的 Layout
        findViewById(R.id.tv_reload).setOnClickListener(this); // 加载失败的监听器，然后点击重新加载
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent)); //设置为透明
        webView.setBackgroundResource(R.color.colorPrimary); //设置主题色背景

        intent = getIntent();
        gameBean = intent.getParcelableExtra("GAME_KEY"); //需要加载的游戏类
        myGame = intent.getBooleanExtra("MY_GAME", true);
        if (gameBean != null) {
            if (!myGame) {  //不在我的游戏中时，加入我的游戏列表
                PresetStore gameManager = PresetStore.getInstance();
                List<GameListBean> myGames = PresetStore.getInstance().getMyGameList();
                // remove drops an entry equal to this bean first, so reopening a game moves it
                // instead of listing it twice; a null stored list starts a new one.
                if (myGames != null) {
                    myGames.remove(gameBean);
                } else {
                    myGames = new ArrayList<>();
                }
                // Added in front, so the newest game comes first.
                myGames.add(0, gameBean); //list中添加当前对象
                // The whole list is written back as JSON under "my_game_live_preset_data"; apply
                // updates memory at once and writes to disk in the background.
                gameManager.preferences.edit().putString("my_game_live_preset_data", new Gson().toJson(myGames)).apply();
            }
            // The flag is forced after the list update, so these ids are still saved when MY_GAME
            // was false.
            if (gameBean.getId() == -100
                    || gameBean.getId() == -101
                    || gameBean.getId() == -102) { //如果是设定id
                myGame = true;
            }
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置 WebChromeClient
        webView.setWebChromeClient(new GameChromeClient(this));
        // LOAD_NO_CACHE makes every load, reloads included, go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Needs a non-null gameBean, since its link is read directly.
        webView.loadUrl(gameBean.getLink()); //加载对应的游戏地址
        // 设置WebView的Client
        webView.setWebViewClient(new GameWebViewClient(this));

        VipReceiver broadcastReceiver = new VipReceiver();
        // The receiver is kept in the inherited broadcastReceiver field; it is registered through
        // LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        this.broadcastReceiver = broadcastReceiver;
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.parallax4d.live.VIP_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, broadcastFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
