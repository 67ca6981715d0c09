/*
 * Holds the contacts picked so far as a horizontal-agnostic list of name labels. It changes only
 * through addItem and removeItem, each of which updates the list and sends the matching
 * single-item notification.
 */
package com.bravodex.meetingui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewHolder;

/**
 * The bar of selected contacts: one name per item; addItem and removeItem notify the change.
 */
public class ContactSelectedAdapter extends RecyclerViewAdapter<CompanyUserInfo> {

    public void addItem(CompanyUserInfo info) {
        // Null and already-contained entries are ignored, so a contact appears at most once, as
        // judged by contains.
        if (info == null || contains(info)) {
            return;
        }
        add(info);
        // The new item is appended, so its index is the count minus one; with 3 items before the
        // add, position 3 is reported.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeItem(CompanyUserInfo info) {
        // Found by equals. An absent contact changes nothing and sends no notification.
        int index = data.indexOf(info);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public RecyclerViewHolder<CompanyUserInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a plain TextView built in code, with the same padding of 6 on every side.
        TextView textView = new TextView(parent.getContext());
        int padding = Utils.dp2px(parent.getContext(), 6);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerViewHolder<CompanyUserInfo>(textView) {
            @Override
            protected void onBindViewHolder(int position, CompanyUserInfo info) {
                ((TextView) itemView).setText(info.getName());
            }
        };
    }
}
