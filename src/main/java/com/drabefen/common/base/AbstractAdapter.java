/*
 * A base for ListView adapters that keeps its items in a list supplied through setList. The read
 * methods treat a missing list as empty. The add and remove methods use the list directly, so
 * setList must be called before them. None of the mutators notify observers, so callers must call
 * notifyDataSetChanged themselves.
 */
package com.drabefen.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected Context context;

    /**
     * Null until setList is called. The adapter uses the caller's list object and does not copy
     * it, so changes made through it are seen by the caller.
     */
    protected List<T> list;

    protected LayoutInflater inflater;

    public AbstractAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    protected <V extends View> V findViewById(View root, int id) {
        return root.findViewById(id);
    }

    public void addCollection(Collection<T> values) {
        list.addAll(values);
    }

    public void addCollection(T... values) {
        for (T v : values) {
            list.add(v);
        }
    }

    public void add(T value) {
        list.add(value);
    }

    public void add(T value, int position) {
        list.add(position, value);
    }

    public void remove(int position) {
        list.remove(position);
    }

    public void removeAll() {
        list.clear();
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null when no list is set or the position is at or past the end. For example,
        // with 3 items, position 3 gives null.
        return list == null || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
