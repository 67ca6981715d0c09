/*
 * Shows a full-screen form for adding a contact to the local phone book, or for editing or
 * deleting one, through a PhoneContactHelper. The caller sets the helper, the result listener, the
 * contact (null for an empty form) and the edit status before showing it. setEditStatus switches
 * between add mode, which offers a phone-book picker, and edit mode, which offers a delete button.
 * Two text watchers keep Complete enabled only while both name and phone are non-empty. submit
 * writes the form into a working copy, stores it through the helper and reports through
 * ResultListener before closing.
 */
package com.bravodex.meetingui.dialog;

import android.Manifest;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.bravodex.meetingui.utils.StringUtils;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

public class LocalContactEditDialog extends BaseFullScreenDialog implements View.OnClickListener, LocalContactListDialog.ResultListener {

    /**
     * 取消
     */
    private final TextView cancelTextView;

    /**
     * 完成
     */
    private final TextView completeTextView;

    /**
     * 通讯录
     */
    private final ImageView phoneBookImageView;

    /**
     * 名字
     */
    private final EditText nameEditText;

    /**
     * 手机号
     */
    private final EditText phoneEditText;

    /**
     * 邮箱
     */
    private final EditText emailEditText;

    /**
     * 职位
     */
    private final EditText rankEditText;

    /**
     * 公司
     */
    private final EditText companyEditText;

    /**
     * 地址
     */
    private final EditText addressEditText;

    /**
     * 标题
     */
    private final TextView titleTextView;

    /**
     * 删除联系人
     */
    private final Button deleteContactButton;

    /**
     * 对话框
     */
    private BaseDialog tipsDialog;

    /**
     * 查找本地联系人
     */
    private LocalContactListDialog localContactListDialog;

    /**
     * 帮助类
     */
    private PhoneContactHelper helper;

    /**
     * 用户信息
     */
    private CallUserInfo userInfo;

    /**
     * 是否更新
     */
    private boolean isEdit;

    /**
     * 结果监听器
     */
    private ResultListener resultListener;

    /**
     * The contact as passed in and left unmodified, while userInfo is the editable copy; in edit
     * mode submit compares against its phone number and deletes by it, so edit mode needs a
     * non-null contact set first.
     */
    private CallUserInfo originalUserInfo;

    public LocalContactEditDialog(Context context) {
        super(context);
        setContentView(R.layout.meetingui_local_contact_edit_dialog);
        cancelTextView = findViewById(R.id.tv_cancel);
        completeTextView = findViewById(R.id.tv_complete);
        phoneBookImageView = findViewById(R.id.iv_phone_book);
        nameEditText = findViewById(R.id.et_name);
        phoneEditText = findViewById(R.id.et_phone);
        emailEditText = findViewById(R.id.et_email);
        rankEditText = findViewById(R.id.et_rank);
        companyEditText = findViewById(R.id.et_company);
        addressEditText = findViewById(R.id.et_address);
        titleTextView = findViewById(R.id.tv_title);
        deleteContactButton = findViewById(R.id.btn_delete_contact);

        cancelTextView.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        phoneBookImageView.setOnClickListener(this);
        deleteContactButton.setOnClickListener(this);

        // Both watchers re-evaluate Complete from the two fields together; since setText also
        // fires them, filling the form in setOriginalUserInfo updates the button, and clearing it
        // with null disables Complete.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextViewState(checkFormat(phoneEditText.getText().toString(), s.toString()));
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextViewState(checkFormat(s.toString(), nameEditText.getText().toString()));
            }
        });
    }

    public void setHelper(PhoneContactHelper helper) {
        this.helper = helper;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * A non-null contact is copied, so edits land on the copy; null clears every field and drops
     * the working copy, giving an empty add form.
     */
    public void setOriginalUserInfo(CallUserInfo userInfo) {
        originalUserInfo = userInfo;
        if (userInfo != null) {
            this.userInfo = new CallUserInfo(userInfo);

            nameEditText.setText(this.userInfo.userNickname);
            phoneEditText.setText(this.userInfo.userPhoneNumber);
            emailEditText.setText(this.userInfo.email);
            rankEditText.setText(this.userInfo.rank);
            companyEditText.setText(this.userInfo.company);
            addressEditText.setText(this.userInfo.address);
        } else {
            this.userInfo = null;

            nameEditText.setText("");
            phoneEditText.setText("");
            addressEditText.setText("");
            companyEditText.setText("");
            rankEditText.setText("");
            emailEditText.setText("");
        }
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public LocalContactEditDialog setEditStatus(boolean edit) {
        isEdit = edit;
        if (edit) {
            titleTextView.setText(R.string.meetingui_edit);
            phoneBookImageView.setVisibility(View.GONE);
            deleteContactButton.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setText(R.string.meetingui_add_contacts);
            phoneBookImageView.setVisibility(View.VISIBLE);
            deleteContactButton.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelTextView) {
            dismiss();
        } else if (v == phoneBookImageView) {
            // The contact list opens only when READ_CONTACTS is already granted; otherwise a toast
            // asks the user to grant it. The list dialog is reused, but helper and listener are
            // set again each time.
            if (Utils.checkPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
                if (localContactListDialog == null) {
                    localContactListDialog = new LocalContactListDialog(getContext());
                }
                localContactListDialog.setHelper(helper);
                localContactListDialog.setResultListener(this);
                localContactListDialog.show();
            } else {
                ToastUtils.shortToast(getContext(), R.string.meetingui_please_authorize_read_contacts);
            }
        } else if (v == completeTextView) {

            // Only the name is checked for emoji before submitting.
            String contactName = this.nameEditText.getText().toString();

            if (!StringUtils.containsEmoji(contactName)) {
                submit();
            } else {
                ToastUtils.shortToast(getContext(), R.string.meetingui_right_user_name);
            }

        } else if (v == deleteContactButton) {
            showTipsDialog();
        }
    }

    /**
     * A contact picked from the phone book fills the form through the same path as the caller's
     * contact, so in add mode the later insert reuses that copy.
     */
    @Override
    public void onSelectedResult(CallUserInfo userInfo) {
        setOriginalUserInfo(userInfo);
    }

    /**
     * Without a helper nothing is saved and the dialog stays open; the dialog is dismissed only
     * after a successful save, and a duplicate phone number returns early with a toast.
     */
    private void submit() {
        if (helper == null) {
            return;
        }

        if (isEdit) {
            if (userInfo == null) {
                return;
            }
            userInfo.userNickname = nameEditText.getText().toString();
            userInfo.userPhoneNumber = phoneEditText.getText().toString();
            userInfo.company = companyEditText.getText().toString();
            userInfo.rank = rankEditText.getText().toString();
            userInfo.email = emailEditText.getText().toString();
            userInfo.address = addressEditText.getText().toString();

            // An unchanged phone number updates the record in place. A changed one that another
            // contact already has is refused, as in add mode; otherwise the record under the
            // original number is deleted and a new one is inserted.
            boolean isUpdated = TextUtils.equals(userInfo.userPhoneNumber, originalUserInfo.userPhoneNumber);
            if (!isUpdated && helper.queryContactByPhone(userInfo.userPhoneNumber) != null) {
                ToastUtils.shortToast(getContext(), R.string.meetingui_user_already_existed);
                return;
            }

            if (isUpdated) {
                helper.updateContact(userInfo);
                if (resultListener != null) {
                    resultListener.onUpdateResult(userInfo);
                }
            } else {
                helper.deleteContact(originalUserInfo.userPhoneNumber);
                helper.insertContact(userInfo);
                if (resultListener != null) {
                    resultListener.onAddAndUpdateResult(userInfo);
                }
            }

            if (resultListener != null) {
                if (isUpdated) {
                    resultListener.onUpdateResult(userInfo);
                } else {
                    CallUserInfo queryContact = helper.queryContactByPhone(userInfo.userPhoneNumber);

                    resultListener.onAddResult(queryContact);
                }
            }

        } else {
            // In add mode a phone number already stored is refused before any field is copied.
            String phone = phoneEditText.getText().toString();
            if (helper.queryContactByPhone(phone) != null) {
                ToastUtils.shortToast(getContext(), R.string.meetingui_user_already_existed);
                return;
            }

            // Non-null here when a contact was picked from the phone book or passed in; otherwise
            // a fresh record is created.
            if (userInfo == null) {
                userInfo = new CallUserInfo();
            }

            userInfo.userNickname = nameEditText.getText().toString();
            userInfo.userPhoneNumber = phoneEditText.getText().toString();
            userInfo.company = companyEditText.getText().toString();
            userInfo.rank = rankEditText.getText().toString();
            userInfo.email = emailEditText.getText().toString();
            userInfo.address = addressEditText.getText().toString();
            helper.insertContact(userInfo);
            // The listener gets the record read back from the helper by phone number, not the
            // in-memory object that was inserted.
            if (resultListener != null) {
                CallUserInfo queryContact = helper.queryContactByPhone(userInfo.userPhoneNumber);

                resultListener.onAddResult(queryContact);
            }
        }

        dismiss();
    }

    /**
     * onAddAndUpdateResult fires when an edit changes the phone number, which deletes and
     * re-inserts the record; onDeleteResult fires after a confirmed delete.
     */
    public interface ResultListener {
        void onAddResult(CallUserInfo userInfo);

        void onUpdateResult(CallUserInfo userInfo);

        void onDeleteResult(CallUserInfo userInfo);

        void onAddAndUpdateResult(CallUserInfo userInfo);
    }

    /**
     * The confirmation is built once; either button closes it, and only Confirm deletes by the
     * working copy's phone number. A count above 0 reports success, notifies the listener and
     * closes the form; 0 shows a failure toast and leaves the form open. With no helper or
     * contact, nothing happens after the tip closes.
     */
    private void showTipsDialog() {
        Context context = getContext();
        if (tipsDialog == null) {
            tipsDialog = new BaseDialog(context);
            tipsDialog.setContentView(R.layout.meetingui_dialog_tips);

            TextView contentTextView = tipsDialog.findViewById(R.id.tv_content);
            contentTextView.setText(R.string.meetingui_delete_contact);

            Button leftButton = tipsDialog.findViewById(R.id.left_button);
            Button rightButton = tipsDialog.findViewById(R.id.right_button);
            leftButton.setText(R.string.meetingui_cancel);
            rightButton.setText(R.string.meetingui_confirm);

            View.OnClickListener listener = v -> {
                tipsDialog.dismiss();
                int id = v.getId();
                if (id == R.id.right_button) {
                    tipsDialog.dismiss();
                    if (helper != null && userInfo != null) {
                        int i = helper.deleteContact(userInfo.userPhoneNumber);
                        if (i > 0) {
                            ToastUtils.shortToast(getContext(), R.string.meetingui_delete_success);
                            if (resultListener != null) {
                                resultListener.onDeleteResult(userInfo);
                            }
                            dismiss();
                        } else {
                            ToastUtils.shortToast(getContext(), R.string.meetingui_delete_fail);
                        }
                    }
                }
            };

            leftButton.setOnClickListener(listener);
            rightButton.setOnClickListener(listener);
        }

        tipsDialog.show();
    }

    /**
     * Blue text with the button enabled, or grey text with it disabled, so the colour matches
     * whether Complete can be pressed.
     */
    private void setTextViewState(boolean state) {
        if (state) {
            completeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_409CF9));
            completeTextView.setEnabled(true);
        } else {
            completeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_CECECF));
            completeTextView.setEnabled(false);
        }
    }

    /**
     * Only checks for non-empty text, with no phone number pattern; for example, phone "" with
     * name "Ann" gives false.
     */
    private boolean checkFormat(String phoneNumber, String name) {
        return phoneNumber.length() > 0 && name.length() > 0;
    }
}
