/*
 * Full-screen dialog for searching users. The user types a keyword and taps the search icon, and
 * the text goes to an ISearchClickListener. The owner runs the search and either hands results
 * back through refreshSearchUserList, which fills the list adapter, or calls showMatchEmptyToast.
 * Row taps go straight to an item listener that the owner sets on the list. The soft keyboard
 * opens shortly after show and is hidden on search, on dismiss and when the window loses focus.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索弹窗
 */
public class UserSearchDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    @BindView(R.id.back_imageview)
    ImageView backImageView;

    @BindView(R.id.search_keyword_edittext)
    EditText searchKeywordEditText;

    @BindView(R.id.right_one_imageview)
    ImageView searchImageView;

    @BindView(R.id.attend_listview)
    ListView userListView;

    @BindView(R.id.nav_toolbar)
    RelativeLayout navToolbar;


    /**
     * Created in initViews with an empty list; refreshSearchUserList later replaces its data.
     */
    private UserListAdapter searchedAdapter;
    /**
     * May stay null, in which case tapping search only hides the keyboard.
     */
    private ISearchClickListener searchClickListener;

    /**
     * @param context 上下文对象
     */
    public UserSearchDialog(Context context) {
        super(context, R.style.dialog_screen_with_status_bar_color_accent_white_style);
        // The layout must be set before binding, and binding must run before initViews, which uses
        // userListView.
        setContentView(R.layout.dialog_user_search);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        searchedAdapter = new UserListAdapter(getContext(), new ArrayList<>());
        userListView.setAdapter(searchedAdapter);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        searchImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageview) {
            dismiss();
        } else if (id == R.id.right_one_imageview) {
            // The keyboard is hidden before the callback runs; the text is passed as typed, so it
            // can be empty or only spaces.
            InputUtils.hideSoftInput(getContext(), searchImageView);
            if (searchClickListener != null) {
                searchClickListener.onSearchClick(searchKeywordEditText.getText().toString());
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the window exists when the keyboard is requested.
        delayShowSoftInputAfterShow();
    }

    @Override
    public void dismiss() {
        // Hidden before super.dismiss, while the edit box is still attached to the window.
        InputUtils.hideSoftInput(getContext(), searchKeywordEditText);
        super.dismiss();
    }

    /**
     * 设置窗口标题栏的高度
     */
    public void setToolBarHeight() {
        // Height comes from toolbarHeight in portrait and from toolbarHeightLand otherwise;
        // getDimension returns pixels as a float and the cast truncates, e.g. 56.7 becomes 56.
        boolean isScreenPortrait = ScreenUtils.isPortrait(getContext());
        if (isScreenPortrait) {
            ViewGroup.LayoutParams lp = navToolbar.getLayoutParams();
            lp.height = (int) getContext().getResources().getDimension(R.dimen.toolbarHeight);
            navToolbar.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = navToolbar.getLayoutParams();
            lp.height = (int) getContext().getResources().getDimension(R.dimen.toolbarHeightLand);
            navToolbar.setLayoutParams(lp);
        }
    }

    /**
     * 设置 用户列表 的点击监听
     */
    public void setSearchUserItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        userListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 设置 搜索按钮的 点击监听
     */
    public void setSearchClickListener(ISearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    /**
     * 更新搜索用户 列表
     *
     * @param searchUsers 搜索用户 列表
     */
    public void refreshSearchUserList(List<BaseUser> searchUsers) {
        // A null list keeps the current rows and only redraws them.
        if (searchUsers != null) {
            searchedAdapter.updateDataAndNotifyDataChanged(searchUsers);
        } else {
            searchedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 没有搜索到匹配的信息
     */
    public void showMatchEmptyToast() {
        ToastUtils.shortToast(R.string.hst_search_user_unfit);
    }


    private void delayShowSoftInputAfterShow() {
        // A Handler built without a looper argument uses the calling thread's looper, so this must
        // run on a thread that has one, such as the UI thread; the 200 ms wait gives the newly
        // shown window time to take focus.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            InputUtils.showSoftInput(getContext(), searchKeywordEditText);
        }, 200);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only focus loss is handled; regaining focus does not reopen the keyboard.
        if (!hasFocus) {
            InputUtils.hideSoftInput(getContext(), searchKeywordEditText);
        }
    }

    /**
     * 搜索点击监听
     */
    public interface ISearchClickListener {
        /**
         * 点击搜索的回调接口
         */
        void onSearchClick(String content);
    }
}
