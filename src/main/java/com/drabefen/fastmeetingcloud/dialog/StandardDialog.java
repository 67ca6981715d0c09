/*
 * Provides a two-button message dialog built from a chosen layout, which callers adjust through
 * setters and answer through listener callbacks. The constructor sets the layout, binds the views
 * and runs the init hooks in one go, so every setter works right after construction. Button taps
 * reach IButtonClickListener by view id, and the back key goes to OnBackClickListener instead of
 * closing the dialog when one is set.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 标准的Dialog，基本的按钮等数据都设置好，如需特殊设置，请调用相应的接口
 *
 */
public class StandardDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.msg_textview)
    TextView msgTextView;
    @BindView(R.id.left_button)
    protected Button leftButton;
    @BindView(R.id.right_button)
    protected Button rightButton;

    protected IButtonClickListener listener;
    protected OnBackClickListener backClickListener;

    /**
     * Every DialogLayout resource must contain msg_textview, left_button and right_button, since
     * binding requires those ids.
     */
    public StandardDialog(Context context, DialogLayout layout) {
        this(context, layout.getLayoutResId());
    }

    public StandardDialog(Context context, DialogLayout layout, boolean singleButton){
        // The delegated constructor must run first so the buttons are bound before the left one is
        // hidden; the remaining right button then takes the rect_end_button background.
        this(context,layout);
        if(singleButton){
            leftButton.setVisibility(View.GONE);
            rightButton.setBackground(context.getResources().getDrawable(R.drawable.rect_end_button));
        }
    }

    public StandardDialog(Context context, int layoutResId) {
        super(context);
        // Content is set before ButterKnife.bind and the init hooks, because initListener uses the
        // bound buttons.
        setContentView(layoutResId);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        context = getContext();
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set, and neither button dismisses the dialog here,
        // so the listener has to call dismiss when it wants the dialog closed.
        int id = v.getId();

        if (id == R.id.left_button) {
            if (listener != null) {
                listener.onLeftButtonClick(v);
            }
        } else if (id == R.id.right_button) {
            if (listener != null) {
                listener.onRightButtonClick(v);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a back listener set, super.onBackPressed is skipped, so the default cancel on back
        // does not happen.
        if(backClickListener != null){
            backClickListener.onBackClick(this);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 设置点击事件的监听器，在Show之前调用
     */
    public void setButtonClickListener(IButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置回退点击事件的监听器, 在Show之前调用, 设置后请调用dialog.dismiss()自行控制隐藏
     */
    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * 设置左按钮文字颜色
     */
    public void setCancelButtonTextColor(int colorId){
        leftButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    /**
     * 设置右按钮文字颜色
     */
    public void setOkButtonTextColor(int colorId){
        rightButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    /**
     * 设置左按钮的文字
     */
    public void setCancelButtonText(int resId) {
        setViewText(leftButton, resId);
    }

    /**
     * 设置右按钮的文字
     */
    public void setOkButtonText(int resId) {
        setViewText(rightButton, resId);
    }

    /**
     * 设置显示的文字
     */
    public StandardDialog setMsgText(int resId) {
        // Returns this so the message can be set in a chain, for example new StandardDialog(ctx,
        // layout).setMsgText(id).show().
        setViewText(msgTextView, resId);
        return this;
    }

    /**
     * 设置显示的文字
     */
    public StandardDialog setMsgString(String text) {
        msgTextView.setText(text);
        return this;
    }

    /**
     * Resolves the string through the dialog's own context; an unknown resId throws
     * Resources.NotFoundException.
     */
    private void setViewText(TextView textView, int resId) {
        textView.setText(getContext().getResources().getString(resId));
    }




    public interface OnBackClickListener{
        void onBackClick(DialogInterface dialog);
    }

    public interface IButtonClickListener {
        /**
         * 左按钮的点击事件监听器
         */
        void onLeftButtonClick(View view);

        /**
         * 右按钮的点击事件监听器
         */
        void onRightButtonClick(View view);
    }

    /**
     * Both callbacks are empty, so a caller can override only the button it cares about.
     */
    public static class SimpleButtonClickListener implements IButtonClickListener{
        @Override
        public void onLeftButtonClick(View view) {
        }

        @Override
        public void onRightButtonClick(View view) {
        }
    }

    /**
     * Each constant overrides getLayoutResId to name its layout; the method is package-private, so
     * only code in this package can read it.
     */
    public enum  DialogLayout{
        // wrap_content
        WRAP_HEIGHT{
            @Override
            int getLayoutResId() {
                return R.layout.dialog_standard_wrap_height;
            }
        },

        // 134 height
        MIDDLE_134_HEIGHT{
            @Override
            int getLayoutResId() {
                return R.layout.dialog_standard_middle_134_height;
            }
        },

        // 158 height
        LARGE_158_HEIGHT{
            @Override
            int getLayoutResId() {
                return R.layout.dialog_standard_large_158_height;
            }
        },

        // match parent width
        LARGE_151_HEIGHT_MATCH_PARENT_WIDTH{
            @Override
            int getLayoutResId() {
                return R.layout.dialog_standard_middle_134_height_match_parent_width;
            }
        };

        abstract int getLayoutResId();
    }
}
