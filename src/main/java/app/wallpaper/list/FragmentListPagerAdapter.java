package app.wallpaper.list;

import androidx.fragment.app.Fragment;

import c.k.a.h_2;
import c.k.a.o;

import java.util.List;

public class FragmentListPagerAdapter extends o {
  public List<? extends Fragment> fragments;

  public FragmentListPagerAdapter(h_2 fm, List<? extends Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  /**
   * A null fragment list yields zero pages.
   */
  @Override public int c() {
    return fragments == null ? 0 : fragments.size();
  }

  /**
   * Every page title is empty.
   */
  @Override public CharSequence d(int position) {
    return "";
  }
}
