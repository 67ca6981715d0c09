/*
 * Wires a FileShareRecyclerAdapter.FileShareItem to its layout by finding the preview image, name,
 * time and container views by id in source. unbind nulls those fields and drops the target.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class FileShareRecyclerAdapter$FileShareItem_ViewBinding implements Unbinder {
  private FileShareRecyclerAdapter.FileShareItem target;

  public FileShareRecyclerAdapter$FileShareItem_ViewBinding(
      FileShareRecyclerAdapter.FileShareItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class, so the row
    // layout must contain all four views.
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.file_share_preview, "field 'previewImage'", ImageView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_share_name, "field 'fileName'", TextView.class);
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.file_share_time, "field 'recordTime'", TextView.class);
    target.fileLayout = Utils.findRequiredViewAsType(source, R.id.file_share_layout, "field 'fileLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FileShareRecyclerAdapter.FileShareItem target = this.target;
    // A second unbind call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewImage = null;
    target.fileName = null;
    target.recordTime = null;
    target.fileLayout = null;
  }
}
