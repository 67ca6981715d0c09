/*
 * Pager adapter whose pages are the supplied views themselves, added to and removed from the pager
 * container as they come into and leave range.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The fixed pages of the first-run guide.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    private final List<View> guideViews;

    public GuideViewPagerAdapter(List<View> guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return guideViews == null ? 0 : guideViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is the view itself, as instantiateItem returns it.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = guideViews.get(position);
        // The same View instance is reattached whenever its page comes back into range.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
