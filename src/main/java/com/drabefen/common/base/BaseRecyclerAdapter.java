/*
 * A base RecyclerView adapter over a list of models. Its add, remove and update helpers change the
 * list and send the matching fine-grained change notification. Binding looks up the model for a
 * position, with bounds checks, and passes it to the subclass's three-argument onBindViewHolder.
 * Click handling is attached only when a subclass calls setListener for a holder.
 */
package com.drabefen.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用{@link RecyclerViewHolder},优点在于view(int)可以快速获取holder中的view控件.
 * 同时在本类中同意设置setListener()方法,用来各子类统一处理,解决各子类冗余重复的问题.
 *
 * @param <T> 数据模型的类型
 */
public abstract class BaseRecyclerAdapter<T> extends
        RecyclerView.Adapter<RecyclerViewHolder> {
    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    /**
     * Uses the given list as is, which may be null. The helpers then return early and getItemCount
     * reports 0.
     */
    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        // Returns null for out-of-range positions, including RecyclerView.NO_POSITION (-1),
        // instead of throwing.
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * 移除指定位置的元素
     *
     * @param position to remove
     */
    public void removeItem(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        list.remove(position);
        notifyItemRangeRemoved(position, 1);
    }

    /**
     * 移除{@code model }
     *
     * @param model to remove
     */
    public void removeItem(T model) {
        if (list == null) {
            return;
        }
        // The index of the first equal element is looked up first, because remove(Object) also
        // removes the first equal element, so the notified position matches the removed row.
        int positionToRemove = list.indexOf(model);
        if (positionToRemove == -1) {
            return;
        }
        list.remove(model);
        notifyItemRangeRemoved(positionToRemove, 1);
    }

    /**
     * 添加{@code model }到尾部
     *
     * @param model to add
     */
    public void addItem(T model) {
        if (list == null || model == null) {
            return;
        }
        int positionInsered = list.size();
        // For example, with 4 items the new model goes to index 4 and the notification covers 1
        // row starting at 4.
        list.add(positionInsered, model);
        notifyItemRangeInserted(positionInsered, 1);
    }

    /**
     * 添加{@code list }到尾部
     *
     * @param list to add
     */
    public void addItems(List<T> list) {
        if (this.list == null || list == null || list.isEmpty()) {
            return;
        }
        int positionInsered = this.list.size();
        this.list.addAll(list);
        // For example, adding 3 items to a list of 4 notifies 3 inserted rows starting at 4.
        notifyItemRangeInserted(positionInsered, list.size());
    }

    public void clear() {
        clear(true);
    }

    /**
     * Passing false leaves the list empty without notifying, so the caller must refresh the view
     * before it next draws.
     */
    public void clear(boolean updateAdapter) {
        if (list == null) {
            return;
        }
        list.clear();
        if (updateAdapter) {
            notifyDataSetChanged();
        }
    }

    /**
     * 更新{@code model}对应的item
     * <p>
     * 用于更新该{@code model}在ui上对应item的情况,如改变item的状态、值等.
     * 该方法的底层实现机制,会根据{@code model}在list中的位置,同时调用{@code BaseRecyclerAdapter.onBindViewHolder(pos:int,payloads:List<Object>)}
     *
     * @param model to update
     */
    public void updateItem(T model) {
        if (list == null || model == null) {
            return;
        }
        int positionToUpdate = list.indexOf(model);
        if (positionToUpdate == -1) {
            return;
        }
        // Rebinds the row of the first equal element. A model not found in the list is ignored.
        notifyItemChanged(positionToUpdate);
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow the row and not the model when items move.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        T model = getItem(position);
        onBindViewHolder(holder, position, model);
    }

    protected abstract <H extends RecyclerViewHolder> void onBindViewHolder(H holder, int position, T model);

    /**
     * 需要主动调用此方法,才会进行各子类holder的listener的统一赋值.
     */
    protected void setListener(RecyclerViewHolder holder) {
        // The position is read at click time, so it reflects inserts and removals since binding. A
        // holder with no position gives -1, getItem returns null, and the click is dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    T model = getItem(pos);
                    if (model != null) {
                        itemClickListener.onRvItemClick(pos, model);
                    }
                }
            }
        });
    }

    protected OnRvItemClickListener<T> itemClickListener;

    public void setOnItemClick(OnRvItemClickListener<T> l) {
        this.itemClickListener = l;
    }


    public interface OnRvItemClickListener<T> {
        void onRvItemClick(int position, T object);
    }

    /**
     * Only stored here; setListener attaches a click handler but no long-click handler.
     */
    protected OnRvItemLongClickListener<T> itemLongClickListener;

    public void setOnItemLongClickListener(OnRvItemLongClickListener<T> l) {
        itemLongClickListener = l;
    }

    public interface OnRvItemLongClickListener<T> {
        void onRvItemLongClick(int position, T object);
    }
}
