/*
 * Pager adapter whose pages are the given views, with titles looked up by index. Because
 * getItemPosition reports each view's current index, a notify after editing the views list moves
 * or drops the affected pages.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the room list pager. The page count follows the views list (a page can be added later
 * and the adapter notified); titles are indexed by position.
 */
public class RoomListViewPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final List<String> titles;

    public RoomListViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The views list must not be null.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view that still has a parent is detached first, since ViewGroup.addView throws
        // IllegalStateException for a view that already has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Unlike the default POSITION_UNCHANGED, this lets notifyDataSetChanged relocate pages. A
        // view now at index 2 moves there, and one no longer in the list gets POSITION_NONE and is
        // destroyed.
        int index = views.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than views yields a null title for the extra pages.
        return position < titles.size() ? titles.get(position) : null;
    }
}
