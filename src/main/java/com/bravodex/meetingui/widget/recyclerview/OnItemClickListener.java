/*
 * Callback that receives the adapter, clicked position and view of a tapped item.
 */
package com.bravodex.meetingui.widget.recyclerview;

import android.view.View;

public interface OnItemClickListener {

    <T> void onItemClick(RecyclerViewAdapter<T> adapter, int position, View view);
}
