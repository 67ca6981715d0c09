/*
 * Base list adapter that stores its items in one list and leaves drawing each row to its holder
 * type. Binding is fixed here to pass the position and item to the holder's bindViewHolder. The
 * mutators edit the list without notifying RecyclerView, so callers must raise the matching notify
 * call after each change.
 */
package com.bravodex.meetingui.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder<T>> {
    /**
     * Live backing list; getData returns this same instance, so edits made through it bypass the
     * duplicate checks in add.
     */
    protected final List<T> data = new ArrayList<>();
    protected  OnItemClickListener onItemClickListener;

    @Override
    public final void onBindViewHolder(RecyclerViewHolder<T> holder, int position) {
        holder.bindViewHolder(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final List<T> getData() {
        return data;
    }

    /**
     * Out-of-range positions, including negatives, yield null instead of throwing.
     */
    public final T getItem(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public final void add(T item) {
        // Duplicates are found with equals, so an item already present is silently skipped; addAll
        // does no such check.
        if (!data.contains(item)) {
            data.add(item);
        }
    }


    public final void add(int position, T item) {
        if (!data.contains(item)) {
            data.add(position, item);
        }
    }

    public final void addAll(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        data.addAll(items);
    }

    public final void addAll(Collection<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        data.addAll(items);
    }

    public final void addAll(int position, List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        data.addAll(position, items);
    }

    public final void remove(T item) {

        // A null item is ignored rather than searched for.
        if (item == null) {
            return;
        }

        data.remove(item);
    }

    public final void removeAll(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        data.removeAll(items);
    }

    public final void clear() {
        data.clear();
    }

    public final boolean contains(T item){
        return data.contains(item);
    }

}
