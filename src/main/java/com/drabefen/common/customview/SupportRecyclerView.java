/*
 * A RecyclerView that switches between itself and an optional empty view according to the
 * adapter's item count. setAdapter registers one shared observer on the new adapter and runs it
 * once. The observer re-checks the count on full changes and insertions, and setEmptyView
 * re-checks it when the empty view is set. Every path ends in updateEmptyStatus: when empty it
 * shows the empty view and hides the list, otherwise it hides the empty view and shows the list.
 */
package com.drabefen.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 支持显示空View的RecyclerView
 */
public class SupportRecyclerView extends RecyclerView {

    /**
     * Held weakly so the list does not keep the empty view alive; once it has been collected, the
     * list stays visible even when empty.
     */
    @Nullable
    private WeakReference<View> emptyViewReference;

    /**
     * Full changes and item insertions refresh the empty state.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            // A null adapter counts as empty, so with no adapter the empty view is shown if one is
            // set.
            Adapter adapter = getAdapter();
            boolean isEmpty = adapter == null || adapter.getItemCount() == 0;
            updateEmptyStatus(isEmpty);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public SupportRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SupportRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs once right away so visibility matches the new adapter, including a null one, before
        // any change notification arrives.
        emptyObserver.onChanged();
    }

    /**
     * 设置空View
     *
     * @param view 数据项为空时要显示的UI
     */
    public void setEmptyView(View view) {
        if (view == null) {
            return;
        }
        emptyViewReference = new WeakReference<>(view);

        // Only an AUTO setting is raised to YES; a value the caller set explicitly is kept.
        if (view.getImportantForAccessibility()
                == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            view.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        Adapter adapter = getAdapter();
        boolean isEmpty = adapter == null || adapter.getItemCount() == 0;
        updateEmptyStatus(isEmpty);
    }

    /**
     * 更新显示的UI状态
     *
     * @param isEmpty 表示数据项是否为空
     */
    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            // Example: with 0 items and a live empty view, the empty view becomes VISIBLE and the
            // list GONE; with no empty view the list stays VISIBLE, so an empty list never hides
            // everything.
            if (emptyViewReference != null && emptyViewReference.get() != null) {
                emptyViewReference.get().setVisibility(View.VISIBLE);
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyViewReference != null && emptyViewReference.get() != null) {
                emptyViewReference.get().setVisibility(View.GONE);
            }
            this.setVisibility(View.VISIBLE);
        }
    }
}
