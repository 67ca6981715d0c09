/*
 * Dialog that shows translation languages in a VenueLanguageSelectView and reports the one picked
 * when OK is tapped. setData supplies the list and the preselected value. On OK the dialog closes,
 * shows a toast with the choice, and passes the choice in a Message to the Handler.Callback set
 * with setCallback.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.VenueLanguageSelectView;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;

import java.util.Arrays;
import java.util.List;

/**
 * 会场语言选择弹窗
 */
public class VenueLanguageSelectDialog extends BaseDialog implements View.OnClickListener {
    @BindView(R.id.recyclerView)
    VenueLanguageSelectView selectView;

    @BindView(R.id.btn_ok)
    Button btnOk;

    private Handler.Callback callback;

    public VenueLanguageSelectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_venue_language_select);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // The back key and outside taps cannot close it; tapping OK is the only dismiss path in
        // this class.
        setCancelable(false);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        btnOk.setOnClickListener(this);
    }

    /**
     * 设置回调
     * @param callback Callback
     */
    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置语言项列表和默认选中项
     * @param languages     语言项列表
     * @param selectedValue 默认选中项语言值
     */
    public void setData(TranslateLanguage[] languages, String selectedValue) {
        List<TranslateLanguage> list = null;
        if (languages != null) {
            // Arrays.asList wraps the array without copying it; a null array reaches the view as a
            // null list.
            list = Arrays.asList(languages);
        }
        selectView.setData(list, selectedValue);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog closes even when nothing is selected; in that case no
        // toast or callback follows.
        dismiss();
        TranslateLanguage selectedItem = selectView.getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        ToastUtils.shortToast(context.getString(R.string.selected_format_for_str, selectedItem.languageDesc));
        if (callback != null) {
            // Only obj is set and what stays 0, so the receiver must recognise the item by its
            // type.
            Message message = Message.obtain();
            message.obj = selectedItem;
            callback.handleMessage(message);
        }
    }
}
