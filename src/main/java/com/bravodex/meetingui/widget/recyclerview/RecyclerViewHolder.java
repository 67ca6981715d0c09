/*
 * Base holder that records the item of each bind so it can be read later through getData.
 */
package com.bravodex.meetingui.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of RecyclerViewAdapter: keeps the bound item and hands it to onBindViewHolder.
 */
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    protected T data;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public final void bindViewHolder(int position, T data) {
        // Set before onBindViewHolder, so the subclass already sees the new item in data or
        // getData while binding.
        this.data = data;
        onBindViewHolder(position, data);
    }

    public T getData() {
        return data;
    }

    protected abstract void onBindViewHolder(int position, T data);
}
