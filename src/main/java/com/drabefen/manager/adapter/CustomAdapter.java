/*
 * Backs an AdapterView with a list: count, items and ids come from the held list, and each row
 * view comes from the LayoutView unless a subclass overrides getView. Replacing the data through
 * updateDataAndNotifyDataChanged refreshes the attached view.
 */
package com.drabefen.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items. Rows come from getView in a subclass or from the LayoutView
 * set with setLayoutView.
 */
public class CustomAdapter<T> extends BaseAdapter {

    protected List<T> mObjects;

    private LayoutView layoutView;

    public CustomAdapter(List<T> objects) {
        // A null list becomes an empty one, so getCount gives 0 instead of throwing; the given
        // list itself is held, so outside changes to it show up here.
        mObjects = objects != null ? objects : new ArrayList<>();
    }

    public void setLayoutView(LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public List<T> getAdapterData() {
        return mObjects;
    }

    public void updateDataAndNotifyDataChanged(List<T> objects) {
        mObjects = objects != null ? objects : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (layoutView == null) {
            // Thrown at the first row request when neither a LayoutView nor an overriding getView
            // supplies rows.
            throw new IllegalStateException("no LayoutView set and getView not overridden");
        }
        return layoutView.setView(position, convertView, parent);
    }

    public interface LayoutView {
        <T> View setView(int position, View convertView, ViewGroup parent);
    }
}
