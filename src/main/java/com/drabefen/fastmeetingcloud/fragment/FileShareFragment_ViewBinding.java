/*
 * Binds FileShareFragment's annotated fields and click handlers to views found in the given source
 * view. The constructor looks up each required view by id, assigns it to the fragment field, and
 * attaches debouncing listeners that call onShareReceivedClicked and onBackClicked. unbind clears
 * those fields and listeners, and throws if called a second time.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FileShareFragment_ViewBinding implements Unbinder {
    private FileShareFragment target;

    /**
     * Kept only so unbind can remove the click listeners from the same views.
     */
    private View viewShareReceived;
    private View viewBack;

    public FileShareFragment_ViewBinding(final FileShareFragment target, View source) {
        this.target = target;

        target.fileSharedRecycler = Utils.findRequiredViewAsType(source, R.id.file_share_list, "field 'fileSharedRecycler'", RecyclerView.class);
        // One lookup serves both the field and its click method, and the description string names
        // both for the lookup's error message.
        View view = Utils.findRequiredView(source, R.id.file_share_received, "field 'shareReceivedButton' and method 'onShareReceivedClicked'");
        target.shareReceivedButton = Utils.castView(view, R.id.file_share_received, "field 'shareReceivedButton'", RelativeLayout.class);
        viewShareReceived = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onShareReceivedClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.file_share_back_iv, "field 'backButton' and method 'onBackClicked'");
        target.backButton = Utils.castView(view, R.id.file_share_back_iv, "field 'backButton'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClicked();
            }
        });
        target.fileShareTitle = Utils.findRequiredViewAsType(source, R.id.file_list_title_tv, "field 'fileShareTitle'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FileShareFragment target = this.target;
        // A null target means unbind already ran, so a repeated call fails with
        // IllegalStateException instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.fileSharedRecycler = null;
            target.shareReceivedButton = null;
            target.backButton = null;
            target.fileShareTitle = null;
            target.refreshLayout = null;

            // Removing the listeners stops later clicks from reaching a fragment whose bindings
            // are cleared.
            viewShareReceived.setOnClickListener(null);
            viewShareReceived = null;
            viewBack.setOnClickListener(null);
            viewBack = null;
        }
    }
}
