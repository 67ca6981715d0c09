/*
 * Binds an Integer category to the AttendeeCategoryView at R.id.categoryView in the row layout.
 * The view is looked up once in the constructor and reused on each bind.
 */
package com.bravodex.meetingui.attendee;

import android.view.View;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewHolder;

class AttendeeCategoryViewHolder extends RecyclerViewHolder<Integer> {

    private AttendeeCategoryView categoryView;

    public AttendeeCategoryViewHolder(View view) {
        super(view);
        categoryView = (AttendeeCategoryView) view.findViewById(R.id.categoryView);
    }

    @Override
    protected void onBindViewHolder(int position, Integer category) {
        categoryView.setCategory(category);
    }

}
