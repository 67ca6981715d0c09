/*
 * A search box that inflates a layout holding an edit field, a static label and a clear icon. It
 * reports typed text to a SearchCallBack and reports clears to a ClearCallBack. Styled attributes
 * are read before init() inflates, so the color and hint are ready when they are applied to the
 * edit field. Each text change in the focused field triggers a search, Enter searches again, and
 * Back or the clear icon empties the field; isNeedCallBack is lowered around the clear so the
 * emptied text does not start a search.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravodex.meetingui.R;

public class SearchView extends LinearLayout implements View.OnKeyListener, TextWatcher, View.OnClickListener {
    /**
     * False while a clear is in progress, so the emptied text does not fire a search; reset to
     * true once the clear is done.
     */
    private boolean isNeedCallBack = true;

    /**
     * These are read from attributes only in the two constructors that get an AttributeSet; the
     * one-argument constructor leaves them at 0 and null.
     */
    private int textColorSearch;
    private String textHintSearch;

    private TextView textView;
    public EditText etSearch;
    private ImageView ivClear;

    private Context context;
    private SearchCallBack searchCallBack;
    private ClearCallBack clearCallBack;


    public SearchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(context, attrs);
        init();
    }

    /**
     * The color falls back to the color_808080 resource when the attribute is absent, while a
     * missing hint stays null. The TypedArray is recycled once both values are read.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArrays = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        int defautColor = ContextCompat.getColor(context, R.color.color_808080);
        textColorSearch = typedArrays.getColor(R.styleable.SearchView_textColorSearch, defautColor);
        textHintSearch = typedArrays.getString(R.styleable.SearchView_textHintSearch);
        typedArrays.recycle();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.meetingui_view_search_layout, this);
        textView = findViewById(R.id.tv_search);
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear_text);

        etSearch.setTextSize(15f);
        etSearch.setTextColor(textColorSearch);
        etSearch.setHint(textHintSearch);

        // The clear icon starts hidden, and nothing in this class shows it again, so callers use
        // setIvClearVisibility.
        ivClear.setVisibility(INVISIBLE);
        ivClear.setOnClickListener(this);
        etSearch.setOnKeyListener(this);
        etSearch.addTextChangedListener(this);
    }


    public void setIvClearVisibility(int visibility) {
        ivClear.setVisibility(visibility);
    }

    /**
     * 设置搜索监听
     */
    public void setOnClickSearch(SearchCallBack onClickSearch) {
        this.searchCallBack = onClickSearch;
    }

    /**
     * 设置清除输入框内容监听
     */
    public void setOnClearSearch(ClearCallBack onClearSearch) {
        this.clearCallBack = onClearSearch;
    }

    /**
     * 设置EditText不可编辑
     */
    public void setSearchEditClickAble() {
        // Swaps the edit field for the static label, so no text can be typed and no text-change
        // search fires.
        etSearch.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }


    /**
     * 清空输入框内容
     */
    public void clearInput() {
        // setText fires afterTextChanged synchronously, so callers that lower isNeedCallBack first
        // keep it from becoming a search for an empty string.
        etSearch.setText("");
        ivClear.setVisibility(INVISIBLE);
        if (clearCallBack != null) {
            clearCallBack.clearAction();
        }
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        etSearch.clearFocus();
        // Re-arms text-change searches at the same time as focus is dropped.
        isNeedCallBack = true;
    }


    public EditText getEditView(){
        return etSearch;
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches only outside a clear and only while the field has focus, so setText from code
        // on an unfocused field stays silent. Typing a then b calls searchAction("a") and then
        // searchAction("ab").
        if (isNeedCallBack && searchCallBack != null) {
            if (etSearch.hasFocus()) {
                searchCallBack.searchAction(s.toString());
            }
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter on key down searches with the current text but returns false, so the key still
        // reaches the field.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (searchCallBack != null) {
                searchCallBack.searchAction(etSearch.getText().toString());
            }
        }

        // Back on key down clears the field with searches suppressed, fires clearAction, and
        // consumes the key by returning true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            isNeedCallBack = false;
            clearInput();
            isNeedCallBack = true;
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == ivClear) { // 清空搜索框
            isNeedCallBack = false;
            clearInput();
            isNeedCallBack = true;
        }
    }

    public interface SearchCallBack {
        void searchAction(String data);
    }

    public interface ClearCallBack {
        void clearAction();
    }

}
