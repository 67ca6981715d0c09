/*
 * Shows document-tree entries as rows with a name and, for non-file entries, an arrow. Each holder
 * reads its bound item at click time and passes it to the DocListSelectListener. Folders reach the
 * listener the same way as files.
 */
package com.bravodex.meetingui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewHolder;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * Rows of the room's document tree: a file (type 2) or a folder (any other type, shown with an
 * arrow). A tap hands the item to the DocListSelectListener.
 */
public class DocListAdapter extends RecyclerViewAdapter<WbFileListItem> {

    /**
     * Called for folders as well as files; the receiver must check the type itself.
     */
    public interface DocListSelectListener {
        void openFile(WbFileListItem wbfile);
    }

    private DocListSelectListener docListSelectListener;

    public void setDocListSelectListener(DocListSelectListener listener) {
        this.docListSelectListener = listener;
    }

    @Override
    public RecyclerViewHolder<WbFileListItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerViewHolder<WbFileListItem> {
        private final TextView nameView;
        private final ImageView arrowView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            itemView.setOnClickListener(v -> {
                // getData is the item this holder was last bound to, so nothing is sent before the
                // first bind.
                if (docListSelectListener != null && getData() != null) {
                    docListSelectListener.openFile(getData());
                }
            });
        }

        @Override
        protected void onBindViewHolder(int position, WbFileListItem item) {
            // A null item leaves the row with the text and arrow from its previous binding.
            if (item == null) {
                return;
            }
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the file
            // name.
            nameView.setText(TextUtils.isEmpty(item.wszFileDisplayName) ? item.wszFileName : item.wszFileDisplayName);
            Utils.updateVisibility(arrowView, item.fileType == 2 ? View.GONE : View.VISIBLE);
        }
    }
}
