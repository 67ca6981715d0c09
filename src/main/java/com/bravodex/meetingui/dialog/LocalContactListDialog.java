/*
 * Lists the phone's local contacts in a searchable list and hands the tapped contact to a
 * ResultListener. Each time the dialog starts, it asks the PhoneContactHelper to load contacts
 * asynchronously. The loaded list arrives in onLocalContactsLoaded, is kept as sourceList and
 * fills the adapter. Typing a keyword runs an Android Filter that keeps contacts whose nickname or
 * phone contains the keyword, ignoring case. Clearing the keyword or the search restores the full
 * list. The helper's callback is detached when the dialog stops.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.LocalMemberAdapter;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.bravodex.meetingui.widget.SearchView;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地联系人列表 弹窗
 */
public class LocalContactListDialog extends BaseFullScreenDialog implements View.OnClickListener, OnItemClickListener,
        SearchView.SearchCallBack, SearchView.ClearCallBack, PhoneContactHelper.HelperLocalCallback {
    private ImageView backIv;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private LocalMemberAdapter memberAdapter;

    private ResultListener resultListener;
    private PhoneContactHelper helper;

    /**
     * Full list last delivered by the helper, null until the first load. Search and clear rebuild
     * the adapter from it, and filtering reads it without changing it.
     */
    private List<CallUserInfo> sourceList;

    public LocalContactListDialog(Context context) {
        super(context);

        setContentView(R.layout.meetingui_local_contact_list_dialog);
        backIv = findViewById(R.id.back_iv);
        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // 列表
        memberAdapter = new LocalMemberAdapter();
        memberAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(memberAdapter);
        backIv.setOnClickListener(this);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
    }

    public void setHelper(PhoneContactHelper helper) {
        this.helper = helper;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading starts on every start of the dialog, so setHelper must come before show; with no
        // helper the list stays empty.
        if (helper != null) {
            helper.setHelperLocalCallback(this);
            helper.asyncGetLocalContacts(getContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (helper != null) {
            // Detaching here keeps a load that finishes after the dialog stops from updating it.
            helper.setHelperLocalCallback(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            dismiss();
        }
    }

    @Override
    public <T> void onItemClick(RecyclerViewAdapter<T> adapter, int position, View view) {
        // The position is resolved against the adapter's current, possibly filtered, contents, so
        // it matches the row the user saw. The dialog closes before the listener is told.
        CallUserInfo itemInfo = memberAdapter.getItem(position);
        dismiss();

        if (resultListener != null) {
            resultListener.onSelectedResult(itemInfo);
        }
    }

    @Override
    public void searchAction(String keyword) {
        // An empty keyword skips the filter, hides the clear icon and shows the full list again.
        if(keyword.isEmpty()) {
            searchView.setIvClearVisibility(View.INVISIBLE);
            memberAdapter.clear();
            memberAdapter.addAll(sourceList);
            memberAdapter.notifyDataSetChanged();

        } else {
            searchView.setIvClearVisibility(View.VISIBLE);

            // With nothing loaded, a non-empty keyword leaves the list as it is.
            if (sourceList == null || sourceList.isEmpty()) {
                return;
            }

            // The Filter matches on a worker thread and posts the result back through
            // publishResults on the UI thread.
            filter.filter(keyword);
        }
    }

    @Override
    public void clearAction() {
        // Hides the soft keyboard and drops focus before the full list is shown again.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        searchView.clearFocus();

        memberAdapter.clear();
        memberAdapter.addAll(sourceList);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocalContactsLoaded(List<CallUserInfo> list) {
        // The helper's list is kept as the search source, and its contents are copied into the
        // adapter.
        sourceList = list;

        memberAdapter.clear();
        memberAdapter.addAll(sourceList);
        memberAdapter.notifyDataSetChanged();
    }

    private final Filter filter = new Filter() {
        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            // Returning null makes publishResults return early, so the displayed list stays
            // unchanged.
            if (sourceList == null || sourceList.isEmpty()) {
                return null;
            }

            // The keyword and both fields are lowercased, so a keyword of "An" matches the
            // nickname "Joanna". Digits are unaffected, so "138" matches a phone number "01385".
            String src = constraint.toString().toLowerCase(Locale.getDefault());
            ArrayList<CallUserInfo> filterResult = new ArrayList<>();
            for (CallUserInfo user : sourceList) {
                // 匹配姓名
                boolean nicknameMatch = false;
                String nickname = user.userNickname;
                if (!TextUtils.isEmpty(nickname) && nickname.toLowerCase().contains(src)) {
                    nicknameMatch = true;
                }

                // 匹配号码
                boolean phoneMatch = false;
                String phone = user.userPhoneNumber;
                if (!TextUtils.isEmpty(phone) && phone.toLowerCase().contains(src)) {
                    phoneMatch = true;
                }

                // A contact that matches on both fields is still added only once.
                if (nicknameMatch || phoneMatch) {
                    filterResult.add(user);
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filterResult;
            filterResults.count = filterResult.size();
            return filterResults;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {

            // Null results come from an empty source; in that case, or before any load, the
            // adapter is left untouched.
            if (sourceList == null || results == null || results.values == null) {
                return;
            }

            memberAdapter.clear();
            memberAdapter.addAll((List<CallUserInfo>) results.values);
            memberAdapter.notifyDataSetChanged();
        }
    };

    public interface ResultListener {
        void onSelectedResult(CallUserInfo phoneUserInfo);
    }
}
