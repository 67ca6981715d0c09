/*
 * Fills FileListFragment's five view fields from the layout and clears them again. Each lookup
 * throws if the id is missing or the view has another class. unbind may run only once; afterwards
 * the fields are null.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class FileListFragment_ViewBinding implements Unbinder {
  private FileListFragment target;

  public FileListFragment_ViewBinding(FileListFragment target, View source) {
    this.target = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.file_list_back_btn, "field 'backButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.file_list_close_btn, "field 'closeButton'", Button.class);
    target.docsListView = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'docsListView'", ListView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.file_list_title_tv, "field 'titleTextView'", TextView.class);
    target.fileListToolbar = Utils.findRequiredViewAsType(source, R.id.file_list_toolbar, "field 'fileListToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FileListFragment target = this.target;
    // A repeated unbind fails here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before its fields are nulled.
    this.target = null;

    target.backButton = null;
    target.closeButton = null;
    target.docsListView = null;
    target.titleTextView = null;
    target.fileListToolbar = null;
  }
}
