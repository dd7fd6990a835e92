/*
 * Scroll listener, attached by BaseListFragment, that records an analytics event whenever a list
 * comes to rest after scrolling.
 */
package app.clock.wallpaper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper.cache.analytics.FacebookTracker;

/**
 * Scroll helper for feed-like lists.
 */
public class FeedScrollListener extends RecyclerView.OnScrollListener {

    public FeedScrollListener(BaseListFragment fragment) {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging and settling states log nothing; only a change to the idle state records the
        // event.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                FacebookTracker.getInstance().trackEvent("feed_page_slide");
                break;
        }
    }
}
