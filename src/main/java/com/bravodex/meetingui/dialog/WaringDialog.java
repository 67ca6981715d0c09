/*
 * Shows a centered two-button warning dialog with a title, message and tips line. Builder collects
 * the texts and listener, and its build passes them to the constructor. createContentView inflates
 * the layout, binds the views and fills them through initValue, which substitutes defaults for
 * empty texts. Button clicks go to InteractionListener, and the dialog does not dismiss itself on
 * a click, so the listener decides whether it closes. After a change of orientation the content
 * view is built again.
 */
package com.bravodex.meetingui.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravodex.meetingui.R;

public class WaringDialog extends BaseFragmentDialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvCancel;
    private TextView tvMessage;
    private TextView tvSure;

    /**
     * Starts at -1, a value no Configuration orientation takes, so the first configuration change
     * always rebuilds the view.
     */
    private int orientation = -1;

    private boolean cancelOnTouchOutside;
    private String title;
    private String btnLeft;
    private String btnRight;
    private String tips;
    private String message;
    private InteractionListener interactionListener;

    public WaringDialog() {
    }

    /**
     * Texts may be null or empty; initValue replaces them when the view is built.
     */
    public WaringDialog(boolean cancelOnTouchOutside, String title, String btnLeft, String btnRight, String tips, String message, InteractionListener interactionListener) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.title = title;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.tips = tips;
        this.message = message;
        this.interactionListener = interactionListener;
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The title feature must be requested before the window gets its content, which is why it
        // is done here and not after the view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window background is made transparent so only the inflated layout is visible; it
        // wraps its content, is centered, and closes on an outside touch only when the builder
        // allowed it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        getDialog().getWindow().setWindowAnimations(R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;

            // Inflating again picks up resources for the new configuration and rebinds every view
            // field and click listener to the new views.
            View view = createContentView(LayoutInflater.from(getContext()));
            getDialog().setContentView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons only notify the listener; with no listener set, clicks do nothing.
        if (v.getId() == R.id.tvCancel) {
            if (interactionListener != null) interactionListener.onLeftBtnClick(this);
        } else if (v.getId() == R.id.tvSure) {
            if (interactionListener != null) interactionListener.onRightBtnClick(this);
        }
    }

    private View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_waring_tips, null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvSure = view.findViewById(R.id.tvSure);
        tvTips = view.findViewById(R.id.tvTips);
        tvMessage = view.findViewById(R.id.tvMessage);

        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        initValue();

        return view;
    }

    private void initValue() {
        if (TextUtils.isEmpty(title)) title = "";
        // Defaults are written back into the fields, so a rebuild after rotation reuses them
        // without looking them up again.
        if (TextUtils.isEmpty(btnLeft)) btnLeft = getString(R.string.meetingui_cancel);
        if (TextUtils.isEmpty(btnRight)) btnRight = getString(R.string.meetingui_waring_ok);
        if (TextUtils.isEmpty(tips)) tips = "";
        if (TextUtils.isEmpty(message)) message = "";

        tvTitle.setText(title);
        tvMessage.setText(message);
        tvTips.setText(tips);
        tvCancel.setText(btnLeft);
        tvSure.setText(btnRight);
    }

    public interface InteractionListener {
        /**
         * Each callback receives this dialog so the listener can dismiss it.
         */
        void onLeftBtnClick(DialogFragment dialogFragment);

        void onRightBtnClick(DialogFragment dialogFragment);
    }

    public static class Builder {
        /**
         * Outside touches cancel the dialog unless this is turned off; every other value starts
         * null and falls back to its default in initValue.
         */
        private boolean cancelOnTouchOutside = true;
        private String title;
        private String btnLeft;
        private String btnRight;
        private String tips;
        private String message;

        private InteractionListener interactionListener;


        public Builder cancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder btnLeft(String btnLeft) {
            this.btnLeft = btnLeft;
            return this;
        }

        public Builder btnRight(String btnRight) {
            this.btnRight = btnRight;
            return this;
        }

        public Builder tips(String text) {
            this.tips = text;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder interactionListener(InteractionListener interactionListener) {
            this.interactionListener = interactionListener;
            return this;
        }

        public WaringDialog build() {

            return new WaringDialog(cancelOnTouchOutside, title, btnLeft, btnRight, tips, message, interactionListener);
        }
    }
}
