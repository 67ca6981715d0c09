/*
 * A RecyclerView holder that can cache child views by id, so that view(id) only searches the item
 * view the first time. Only holders made by createViewHolder get the cache; the public constructor
 * leaves it unset. The holder can also carry one arbitrary data object.
 */
package com.drabefen.common.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewSparseArray;
    private Object data;

    public static RecyclerViewHolder createViewHolder(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        View v = inflater.inflate(layoutId, parent, false);
        // Inflates against the parent without attaching, so the row's layout params come from the
        // parent, and enables the view cache.
        return new RecyclerViewHolder(v, true);
    }

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    private RecyclerViewHolder(View itemView, boolean isCacheView) {
        super(itemView);
        if (isCacheView) {
            viewSparseArray = new SparseArray<>();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        // Works only on holders created through createViewHolder; on others the cache is null. An
        // id with no matching view caches null, so later calls search the item view again.
        View view = viewSparseArray.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewSparseArray.put(id, view);
        }
        return (T) view;
    }

    public Object getData() {
        return data;
    }

    /**
     * Stores any object with the holder, for example the bound model; the holder itself never
     * reads it.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
