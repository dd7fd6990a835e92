/*
 * Base for list fragments: a typed view lookup on the fragment's layout, and a helper that
 * attaches the feed scroll listener to a list.
 */
package app.clock.wallpaper;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseListFragment extends Fragment {
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        try {
            // Before the view exists getView() returns null; the resulting exception is printed
            // and null is returned.
            View content = getView();
            return content.findViewById(viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new FeedScrollListener(this));
    }
}
