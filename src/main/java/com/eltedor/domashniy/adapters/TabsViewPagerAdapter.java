/*
 * Feeds a ViewPager with fragments and tab titles kept in two parallel lists, which addFragment
 * fills in pairs, so position i gives the i-th fragment and the i-th title. Fragments are removed
 * from their FragmentManager only when their position lies at or beyond the current page count.
 */
package com.eltedor.domashniy.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class TabsViewPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> pages = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public TabsViewPagerAdapter(FragmentManager suppportFragmentManager) {
        super(suppportFragmentManager);
    }

    /**
     * Appends to both lists together so their indexes stay aligned; the first argument becomes the
     * page and name becomes its tab title.
     */
    public void addFragment(Fragment title, String name) {
        pages.add(title);
        titles.add(name);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The superclass is not called, so fragments at positions still inside the list are kept.
        // Only a position at or past getCount() is removed, with commitAllowingStateLoss so the
        // removal does not throw if state was already saved.
        if (position >= getCount()) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public String getPageTitle(int position) {
        return titles.get(position);
    }
}
