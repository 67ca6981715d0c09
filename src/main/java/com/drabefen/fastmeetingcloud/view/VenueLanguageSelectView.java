/*
 * Vertical RecyclerView listing translation languages with one selection marker. The adapter holds
 * the list and selectPos. setData and setSelection set selectPos from a language code, a row click
 * moves it, and getSelectedItem reads it back. Only the row at selectPos shows its check image,
 * and each change refreshes the old and new rows.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;

import java.util.List;

/**
 * @Description: 可用同声翻译语言的recyclerview
 */
public class VenueLanguageSelectView extends RecyclerView {

    private VenueLanguageSelectAdapter adapter;

    public VenueLanguageSelectView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VenueLanguageSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VenueLanguageSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Every constructor runs this, so adapter is set before any setData call.
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new VenueLanguageSelectAdapter();
        setAdapter(adapter);
    }

    /**
     * Replaces the list but leaves selectPos alone, so the old index now marks a row of the new
     * list.
     */
    public void setData(List<TranslateLanguage> list) {
        adapter.list = list;
        adapter.notifyDataSetChanged();
    }

    public void setData(List<TranslateLanguage> list, String oldSelectedCode) {
        adapter.list = list;

        // Finds the first row whose languageCode equals the code; for list [en, zh] and code "zh",
        // selectPos becomes 1. With no match or an empty code, selectPos keeps its earlier value.
        if (adapter.list != null && !TextUtils.isEmpty(oldSelectedCode)) {
            int pos = -1;
            for (int i = 0; i < adapter.list.size(); i++) {
                String languageCode = adapter.list.get(i).languageCode;
                if (oldSelectedCode.equals(languageCode)) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                adapter.selectPos = pos;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves the marker without rebinding the whole list; does nothing for a null list, an empty
     * code or a code with no match.
     */
    public void setSelection(String oldSelectedCode) {
        if (adapter.list == null || TextUtils.isEmpty(oldSelectedCode)){
            return;
        }

        int pos = -1;
        for (int i = 0; i < adapter.list.size(); i++) {
            String languageCode = adapter.list.get(i).languageCode;
            if (oldSelectedCode.equals(languageCode)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return;
        }
        int oldPos = adapter.selectPos;
        adapter.selectPos = pos;
        // Both rows are refreshed so the old one hides its marker and the new one shows it.
        adapter.notifyItemChanged(oldPos);
        adapter.notifyItemChanged(pos);
    }

    public TranslateLanguage getSelectedItem() {
        // selectPos starts at 0, so a non-empty list returns its first row even if the user chose
        // nothing; null for a null list or an index past the end, as with an empty list.
        if (adapter.list == null || adapter.selectPos >= adapter.list.size()) {
            return null;
        }
        return adapter.list.get(adapter.selectPos);
    }

    private static class VenueLanguageSelectAdapter extends RecyclerView.Adapter<VenueViewHolder> {

        private List<TranslateLanguage> list;
        /**
         * Defaults to 0, marking the first row until changed.
         */
        private int selectPos;

        @NonNull
        @Override
        public VenueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_venue_language_select, parent, false);
            return new VenueViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(@NonNull VenueViewHolder holder, int position) {
            TranslateLanguage bean = list.get(position);
            holder.tvItem.setText(bean.languageDesc);
            // INVISIBLE rather than GONE keeps the icon's space, so row text does not shift as the
            // marker moves.
            if (selectPos == position) {
                holder.ivSelected.setVisibility(VISIBLE);
            } else {
                holder.ivSelected.setVisibility(INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return list == null ? 0 : list.size();
        }
    }

    private static class VenueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvItem;
        ImageView ivSelected;

        /**
         * The adapter is kept here so a click can update its shared selectPos.
         */
        VenueLanguageSelectAdapter languageSelectAdapter;

        public VenueViewHolder(@NonNull View itemView, VenueLanguageSelectAdapter languageSelectAdapter) {
            super(itemView);
            this.languageSelectAdapter = languageSelectAdapter;
            itemView.setOnClickListener(this);

            tvItem = itemView.findViewById(R.id.tv_name);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }

        @Override
        public void onClick(View v) {
            // Position -1 (RecyclerView.NO_POSITION) occurs while layout is pending; clicking the
            // already-selected row changes nothing.
            int pos = getLayoutPosition();
            if (pos != -1 && pos != languageSelectAdapter.selectPos) {
                int oldPos = languageSelectAdapter.selectPos;
                languageSelectAdapter.selectPos = pos;
                languageSelectAdapter.notifyItemChanged(oldPos);
                languageSelectAdapter.notifyItemChanged(pos);
            }
        }
    }
}
