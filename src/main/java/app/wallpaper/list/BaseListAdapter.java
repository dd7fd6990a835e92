/*
 * Generic RecyclerView adapter base that only supplies a mutable item list, starting empty, which
 * subclasses fill and index directly.
 */
package app.wallpaper.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {
  public List<T> items;

  public BaseListAdapter() {
    this.items = new ArrayList<>();
  }
}
