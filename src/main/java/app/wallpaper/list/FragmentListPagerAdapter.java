/*
 * Pager adapter backed by a fragment list that the caller supplies and that is held by reference.
 * A null list yields zero pages, getItem indexes the list directly, and every page title is an
 * empty string.
 */
package app.wallpaper.list;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
  public List<? extends Fragment> fragments;

  public FragmentListPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  @Override public int getCount() {
    return fragments == null ? 0 : fragments.size();
  }

  @Override public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override public CharSequence getPageTitle(int position) {
    return "";
  }
}
