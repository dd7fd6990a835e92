/*
 * Shows the wallpaper categories as three horizontal lists, 3d, lighting and 4k, all filled by one
 * category request. When external storage is not mounted, a different layout is inflated and no
 * views are wired. Otherwise onActivityCreated finds the views, builds one adapter per list and
 * attaches each through setupRecycler. If the network is up, it then starts the request, whose
 * CategoryRequestCallback fills the adapters or shows the failure panel. The reload button repeats
 * the request.
 */
package app.clock.wallpaper;

import common.util.AppInfoUtils;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kiopond.fish.live.wallpaper3d.magic.wallpaper.free.pro.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.drawer.label.DrawerLabelViewModel;
import app.wallpaper.cache.analytics.EventTracker;
import app.wallpaper.list.CategoryAdapter;

public class CategoryFragment extends InterstitialFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    public static final String TAG = CategoryFragment.class.getSimpleName();

    /**
     * Scoped to the host activity, so other fragments in the same activity that ask the provider
     * for this class get this same instance.
     */
    public DrawerLabelViewModel viewModel;
    public RecyclerView threeDRecycler;
    public RecyclerView lightingRecycler;
    public RecyclerView fourKRecycler;
    public CategoryAdapter threeDAdapter;
    public CategoryAdapter lightingAdapter;
    public CategoryAdapter fourKAdapter;
    /**
     * While a request is pending, the loading panel is shown and the failure panel hidden; after a
     * failure it is the reverse. After a successful response both are hidden.
     */
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    /**
     * Set by casting the host in onActivityCreated, which throws ClassCastException under any
     * other activity type.
     */
    public FourDActivity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The storage check picks the layout; onActivityCreated repeats the same check and wires
        // views only when it passes.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return inflater.inflate(R.layout.fragment_category, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(DrawerLabelViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logged on every call, including when storage is not mounted.
        EventTracker.getInstance().trackEvent("homepage_show");
        String state = Environment.getExternalStorageState();
        boolean isSDExist = Environment.MEDIA_MOUNTED.equals(state);
        activity = (FourDActivity) getActivity();
        if (isSDExist) {
            threeDRecycler = findView(R.id.rv_3d);
            lightingRecycler = findView(R.id.rv_lighting);
            fourKRecycler = findView(R.id.rv_4k);
            loadingLayout = findView(R.id.ll_loading);
            failLayout = findView(R.id.ll_fail);
            // The lookup result is used without a null check, so the category layout must contain
            // tv_reload.
            findView(R.id.tv_reload).setOnClickListener(this);
            // Each adapter gets a click listener here; setupRecycler then assigns a new one, and
            // that later instance is the one kept.
            threeDAdapter = new CategoryAdapter(getContext(), false);
            threeDAdapter.listener = new DrawerLabelClickListener(this);
            lightingAdapter = new CategoryAdapter(getContext(), false);
            lightingAdapter.listener = new DrawerLabelClickListener(this);
            fourKAdapter = new CategoryAdapter(getContext(), false);
            fourKAdapter.listener = new DrawerLabelClickListener(this);
            setupRecycler(threeDRecycler, threeDAdapter);
            setupRecycler(lightingRecycler, lightingAdapter);
            setupRecycler(fourKRecycler, fourKAdapter);
            // The request starts only when AppInfoUtils.isNetworkAvailable returns true. Otherwise the failure panel and
            // its reload button show at once.
            if (AppInfoUtils.isNetworkAvailable(getContext())) {
                // Loading is shown before the request so the callback can hide it on either
                // outcome.
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                SameTypeRequest.getAllCategory(getContext(), new CategoryRequestCallback(this));
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Reload repeats the request without the network check used at startup.
        switch (view.getId()) {
            case R.id.tv_reload:
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                SameTypeRequest.getAllCategory(getContext(), new CategoryRequestCallback(this));
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Lays the list out horizontally, attaches the adapter with a listener bound to this fragment,
     * and adds a decoration giving each item 8dp on the left and the right, so neighbouring items
     * sit 16dp apart.
     */
    public final void setupRecycler(RecyclerView recyclerView, CategoryAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.listener = new DrawerLabelClickListener(this);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // dp2px converts on every offset query, and both sides share the one value.
                outRect.left = outRect.right = AppInfoUtils.dp2px(getContext(), 8.0F);
            }
        });
    }
}
