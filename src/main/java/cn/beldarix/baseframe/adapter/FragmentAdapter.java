/*
 * Serves fragments to a ViewPager straight from the given list, so the page count is the list
 * size, and takes page titles from the optional titles list by the same index.
 */
package cn.beldarix.baseframe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments in a ViewPager; with titles, page i is titled titles[i] (shown by
 * XTabLayout.setupWithViewPager).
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
        // titles may be null or shorter than the fragment list; those pages fall back to
        // PagerAdapter's title, which is null. For example, with 3 fragments and 2 titles, page 2
        // gets null.
        if (titles != null && position >= 0 && position < titles.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
