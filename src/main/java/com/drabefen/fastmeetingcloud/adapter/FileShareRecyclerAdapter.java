/*
 * Shows shared documents in a RecyclerView, where each FileItemData supplies a name and a record
 * time to one inflated item_file_share row. Tapping the row's layout reports the item's resource
 * id and name to the OnItemClickListener given at construction. updateFileShareItemData swaps in a
 * whole new list and rebinds.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;

import java.util.ArrayList;

/**
 * 文档分享展示Adapter
 */
public class FileShareRecyclerAdapter extends RecyclerView.Adapter<FileShareRecyclerAdapter.FileShareItem>{
    ArrayList<FileItemData> fileShareItemArrayList;

    public interface OnItemClickListener{
        void onItemClick(int rescId, String fileName);
    }
    OnItemClickListener clickListener;

    public FileShareRecyclerAdapter(ArrayList<FileItemData>itemData, OnItemClickListener clickListener){
        this.fileShareItemArrayList = itemData;
        this.clickListener = clickListener;
    }

    @Override
    public FileShareItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file_share, viewGroup, false);
        return new FileShareItem(view);
    }

    @Override
    public void onBindViewHolder(FileShareItem fileShareItem, int position) {
        FileItemData itemData = fileShareItemArrayList.get(position);
        fileShareItem.fileName.setText(itemData.fileName);
        fileShareItem.recordTime.setText(itemData.recordTime);

        // The lambda captures this bind's itemData, so a click reports the item bound at that
        // moment. clickListener is called without a null check, so the adapter must be built with
        // a non-null listener.
        fileShareItem.fileLayout.setOnClickListener(v -> clickListener.onItemClick(itemData.rescId, itemData.fileName));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be constructed or updated with null and
        // shows no rows.
        return fileShareItemArrayList != null ? fileShareItemArrayList.size(): 0;
    }

    public void updateFileShareItemData(ArrayList<FileItemData> fileShareItemArrayList) {
        // The list is kept by reference, and notifyDataSetChanged rebinds every visible row
        // because no finer change is reported.
        this.fileShareItemArrayList = fileShareItemArrayList;
        notifyDataSetChanged();
    }

    public static class FileShareItem extends RecyclerView.ViewHolder{
        @BindView(R.id.file_share_preview)
        ImageView previewImage;
        @BindView(R.id.file_share_name)
        TextView fileName;
        @BindView(R.id.file_share_time)
        TextView recordTime;
        @BindView(R.id.file_share_layout)
        RelativeLayout fileLayout;

        public FileShareItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public static class FileItemData {
        int imagesrc;
        String fileName;
        String recordTime;
        int rescId;

        public FileItemData(int rescId,int imagesrc, String fileName, String recordTime) {
            this.imagesrc = imagesrc;
            this.fileName = fileName;
            this.recordTime = recordTime;
            this.rescId = rescId;
        }

        public int getImageId() {
            return imagesrc;
        }

        public String getFileName() {
            return fileName;
        }

        public String getRecordTime() {
            return recordTime;
        }
    }
}
