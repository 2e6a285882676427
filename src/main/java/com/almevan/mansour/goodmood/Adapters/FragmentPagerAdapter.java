/*
 * Backs a view pager with fragments and titles kept in two parallel lists. addFragment appends to
 * both, so position n maps to the nth fragment added and the nth title, and the page count is the
 * number of fragments added.
 */
package com.almevan.mansour.goodmood.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments and their titles, filled with addFragment.
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists in one step so they keep the same length; getPageTitle relies on that,
     * since it indexes titles with the same position used for fragments.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
