package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks its listener for the next page when the last item comes into view,
 * unless a page is loading, everything is loaded, the last load failed or auto-load is off.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener loadMoreListener;
    public boolean autoLoadMore = false;
    public boolean hasLoadAll = false;
    public boolean loadError = false;
    public boolean loading = false;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
    }

    public void setHasLoadAll(boolean loadAll) {
        hasLoadAll = loadAll;
    }

    public void setLoadError(boolean error) {
        loadError = error;
        loading = false;
    }

    /**
     * A page of count items has been shown; the next page may be asked for.
     */
    public void onLoadFinished(int count) {
        loading = false;
        loadError = false;
    }

    public void refreshItem(int position) {
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (loadMoreListener == null || !autoLoadMore || hasLoadAll || loadError || loading) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
