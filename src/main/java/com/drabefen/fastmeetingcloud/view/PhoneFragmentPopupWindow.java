/*
 * Small popup with two actions that call back into PhoneMeetingFragment; it is focusable and
 * closes on an outside touch. Where it appears is decided by the code that shows it.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;

/**
 * Drop-down under the add button of the phone-meeting screen: add a contact, or switch the list
 * to multi-select for a many-party call.
 */
public class PhoneFragmentPopupWindow extends PopupWindow {

    public PhoneFragmentPopupWindow(Context context, PhoneMeetingFragment fragment) {
        // Sized to its content so it can sit as a drop-down under an anchor view.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.meetingui_popup_phone_metting, null);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.findViewById(R.id.tv_add_contacts).setOnClickListener(v -> {
            // Closed before the add-contacts dialog opens so the two do not overlap.
            dismiss();
            fragment.showAddContactsDialog();
        });
        // showManyCallView dismisses this window itself.
        contentView.findViewById(R.id.tv_many_call).setOnClickListener(v -> fragment.showManyCallView());
    }
}
