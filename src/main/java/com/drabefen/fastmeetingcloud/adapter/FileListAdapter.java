/*
 * Supplies list rows for a file browser from WbFileListItem entries. Each row shows the display
 * name, an icon chosen from the item's type and extension, and an arrow that is visible only for
 * folders. Rows are recycled through the view tag, which holds a ViewHolder whose fields
 * ButterKnife binds once, when the row is inflated.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.List;

public class FileListAdapter extends CustomAdapter<WbFileListItem> {
    private Context context;

    public FileListAdapter(Context context, List<WbFileListItem> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and tagged with a new holder only when no recycled view is offered;
        // otherwise the tag's holder is reused, so every row view must carry a ViewHolder tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doc, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        WbFileListItem data = getAdapterData().get(position);
        holder.tvName.setText(data.wszFileDisplayName);
        // Every branch below assigns a drawable, so setImageResource never receives this initial
        // 0.
        int ico = 0;
        // file type 0 is a folder
        if(data.fileType == 0L) {
            ico = R.drawable.hst_file_list_folder;
            // Arrow visibility is set in both branches because a recycled row keeps the state left
            // by its previous item; a folder row reused for a file would otherwise still show the
            // arrow.
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        else {
            if(data.wszFileExName == null) {
                ico = R.drawable.hst_file_list_unknown;
            } else {
                // Matching is exact and case-sensitive, so "jpeg" gives the picture icon while
                // "PDF" falls to unknown. The null check above is needed because switching on a
                // null String throws NullPointerException.
                switch (data.wszFileExName) {
                    case "doc":
                    case "docx":
                        ico = R.drawable.hst_file_list_doc;
                        break;
                    case "xls":
                    case "xlsx":
                        ico = R.drawable.hst_file_list_xls;
                        break;
                    case "pdf":
                        ico = R.drawable.hst_file_list_pdf;
                        break;
                    case "ppt":
                    case "pptx":
                        ico = R.drawable.hst_file_list_ppt;
                        break;
                    case "txt":
                        ico = R.drawable.hst_file_list_txt;
                        break;
                    case "bmp":
                    case "png":
                    case "jpg":
                    case "jpeg":
                    case "gif":
                    case "ico":
                    case "emf":
                        ico = R.drawable.hst_file_list_picture;
                        break;
                    default:
                        ico = R.drawable.hst_file_list_unknown;
                        break;
                }
            }
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }
        holder.ivIco.setImageResource(ico);
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.iv_ico)
        ImageView ivIco;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
