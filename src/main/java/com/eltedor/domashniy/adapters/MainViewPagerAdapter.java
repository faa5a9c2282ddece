/*
 * Builds the five tab fragments once, when the adapter is constructed, and serves them by index to
 * the pager and by class to callers that want one tab. Both lookups read the same list, so a
 * position and a class name the same instances for the adapter's whole life.
 */
package com.eltedor.domashniy.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eltedor.domashniy.fragments.LiveFragment;
import com.eltedor.domashniy.fragments.MainFragment;
import com.eltedor.domashniy.fragments.ProgramFragment;
import com.eltedor.domashniy.fragments.SearchFragment;
import com.eltedor.domashniy.fragments.VideoFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The five tabs of the old home screen, in tab order: main, live, TV guide, video and search.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on the list that getFragments
     * returns throws UnsupportedOperationException.
     */
    private final List<Fragment> fragments = Arrays.asList(
            MainFragment.newInstance(),
            LiveFragment.newInstance(),
            ProgramFragment.newInstance(),
            VideoFragment.newInstance(),
            SearchFragment.newInstance());

    public MainViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * The tab fragment of the given class.
     */
    public <T> T getItem(Class<T> fragmentClass) {
        // Linear scan that returns the first fragment of the class, or null if no tab has that
        // type; for example, LiveFragment.class returns the second entry.
        for (Fragment fragment : fragments) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
