package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around every item of a list or grid: half the given pixels on each side, so
 * neighbouring items end up the full spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Integer halving drops an odd pixel. For example, spacing 9 gives 4 per side, so
        // neighbours end up 8 apart, and the outer edges get only the half.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
