/*
 * Serves a fixed array of fragments to a tab pager, one page per element.
 */
package com.drabefen.fastmeetingcloud.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Fixed fragment pages of a tab pager (the pages are created once and kept).
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;

    public FragmentTabAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
        super(fragmentManager);
        // The array is kept as given, not copied.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is attached for the position yet;
        // the position must be below fragments.length.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
