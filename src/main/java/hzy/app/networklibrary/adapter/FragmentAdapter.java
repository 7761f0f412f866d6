/*
 * ViewPager adapter over a fixed list of fragment instances. The page count is the list size, and
 * titles come from a parallel list.
 */
package hzy.app.networklibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager pages from a fixed fragment list, with optional tab titles.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> list;
    private final List<String> titles;

    public FragmentAdapter(FragmentManager fm, List<? extends Fragment> list) {
        this(fm, list, null);
    }

    public FragmentAdapter(FragmentManager fm, List<? extends Fragment> list, List<String> titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null; with titles, the list needs at least as many
        // entries as there are pages, or get throws.
        return titles == null ? null : titles.get(position);
    }
}
