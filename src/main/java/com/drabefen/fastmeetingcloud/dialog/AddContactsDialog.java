/*
 * Full-screen form for adding a new contact or editing an existing one; the name and phone fields
 * must both be non-empty before Complete is enabled. A caller configures the dialog with
 * setPresent, setEditStatus and, for edits, setCallUserInfoByEdit, and then calls show. show
 * clears the form in add mode and shows the delete button only in edit mode. On Complete, names
 * containing emoji are rejected. In add mode, a phone number already stored through ContactsDao is
 * rejected. Otherwise the presenter receives the original phone number, the filled CallUserInfo
 * and the edit flag. Deleting and reading the device phone book go through the presenter as well.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.db.ContactsDao;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

public class AddContactsDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {
    @BindView(R.id.tv_cancel)
    TextView cancelTextView;
    @BindView(R.id.tv_complete)
    TextView completeTextView;
    @BindView(R.id.iv_phone_book)
    ImageView phoneBookImageView;
    @BindView(R.id.et_name)
    EditText nameEditText;
    @BindView(R.id.et_phone)
    EditText phoneEditText;
    @BindView(R.id.et_email)
    EditText emailEditText;
    @BindView(R.id.et_rank)
    EditText rankEditText;
    @BindView(R.id.et_company)
    EditText companyEditText;
    @BindView(R.id.et_address)
    EditText addressEditText;
    @BindView(R.id.btn_delete_contact)
    Button deleteContactButton;
    @BindView(R.id.tv_title)
    TextView titleTextView;
    private ContactsDao contactsDao;

    /**
     * Selects add or edit behaviour: the title, whether addContacts reuses callUserInfo, whether
     * the duplicate-phone check runs, and whether show keeps the fields.
     */
    private boolean isEdit = false;

    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    private LocalContactsDialog localContactsDialog;
    /**
     * The contact's phone number from the first setCallUserInfoByEdit call since the last dismiss.
     * It is passed to onAdd so the presenter can locate the old record even if the user changed
     * the number.
     */
    private String phone = "";
    private CallUserInfo callUserInfo;


    public AddContactsDialog(Context context) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.dialog_add_contacts);
        initViews();
        initValues();
        initListener();
    }

    public static AddContactsDialog initInstance(Context context) {
        return new AddContactsDialog(context);
    }

    /**
     * Throws ClassCastException if the presenter is not an IPhoneMeetingPresenter.
     */
    public AddContactsDialog setPresent(IBasePresenter presenter) {
        this.presenter = (IPhoneMeetingContract.IPhoneMeetingPresenter) presenter;
        return this;
    }

    private void clearData() {
        phoneEditText.setText("");
        nameEditText.setText("");
        addressEditText.setText("");
        companyEditText.setText("");
        rankEditText.setText("");
        emailEditText.setText("");
    }

    public AddContactsDialog setEditStatus(boolean type) {
        isEdit = type;
        if (isEdit) {
            titleTextView.setText(context.getString(R.string.hst_main_call_edit_this));
        } else {
            titleTextView.setText(context.getString(R.string.hst_add_contacts));
        }
        return this;
    }

    /**
     * show sets the delete button's visibility again from isEdit and callUserInfo, so this call
     * only lasts until the next show.
     */
    public AddContactsDialog hideDeleteButton(boolean type) {
        deleteContactButton.setVisibility(type ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        contactsDao = new ContactsDao();

    }

    /**
     * Both strings must be non-empty; whitespace counts as content. For example, ("", "Li") gives
     * false.
     */
    private boolean checkFormat(String str, String pwd) {
        return str.length() > 0 && pwd.length() > 0;
    }


    @Override
    protected void initListener() {
        cancelTextView.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        phoneBookImageView.setOnClickListener(this);
        deleteContactButton.setOnClickListener(this);
        // The name and phone watchers recompute the Complete state from both fields. Each passes
        // the phone text first and the name text second, so the result does not depend on which
        // field changed.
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
        nameEditText.addTextChangedListener(new DropTextWatcher(nameEditText));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.iv_phone_book:
                showPhoneBook();
                break;
            case R.id.tv_complete:
                // Names containing emoji get a toast instead of being saved.
                if (!StringUtils.containsEmoji(nameEditText.getText().toString())) {
                    addContacts();
                } else {
                    ToastUtils.shortToast(R.string.hst_right_user_name);
                }
                break;
            case R.id.btn_delete_contact:
                deleteContact();
                break;
        }
    }

    public void showPhoneBook() {
        // Without READ_CONTACTS, the presenter is asked to request it with request code 1000, and
        // the phone book is not opened on this click.
        if (presenter.checkPermissions(Manifest.permission.READ_CONTACTS)) {
            if (localContactsDialog == null) {
                localContactsDialog = new LocalContactsDialog(context);
            }
            // Reattached on every call because dismiss drops the reference, after which a new
            // LocalContactsDialog is created.
            localContactsDialog.setAddContactsDialog(this);
            localContactsDialog.show();
        } else {
            presenter.requestPermissions(Manifest.permission.READ_CONTACTS, 1000);
        }
    }

    public AddContactsDialog setCallUserInfoByEdit(CallUserInfo user) {
        callUserInfo = user;
        // phone is captured only while empty, so a second call before dismiss keeps the first
        // contact's number. A null user sets callUserInfo to null but leaves the fields as they
        // are.
        if (user != null && phone.isEmpty()) {
            phone = callUserInfo.userPhoneNumber;
        }

        if (user != null) {
            nameEditText.setText(user.userNickname);
            phoneEditText.setText(user.userPhoneNumber);
            emailEditText.setText(user.email);
            rankEditText.setText(user.rank);
            companyEditText.setText(user.company);
            addressEditText.setText(user.address);
        }
        return this;
    }

    private void addContacts() {
        if (presenter == null) {
            return;
        }
        // In edit mode the object passed to setCallUserInfoByEdit is changed in place, so it must
        // be non-null by then.
        if (!isEdit) {
            callUserInfo = new CallUserInfo();
        }
        callUserInfo.userNickname = nameEditText.getText().toString();
        callUserInfo.userPhoneNumber = phoneEditText.getText().toString();
        callUserInfo.company = companyEditText.getText().toString();
        callUserInfo.rank = rankEditText.getText().toString();
        callUserInfo.email = emailEditText.getText().toString();
        callUserInfo.address = addressEditText.getText().toString();

        // The duplicate check runs only for new contacts; an edit may save under a number that
        // already exists.
        if(!isEdit&&contactsDao.queryContactByPhone(callUserInfo.userPhoneNumber)!=null) {
            ToastUtils.shortToast(R.string.hst_user_only_save);
        }else {
            presenter.onAdd(phone, callUserInfo, isEdit);
        }

    }
    private void deleteContact(){

        // Deleting needs a loaded contact. The row itself is removed by the presenter only after
        // the user confirms in the two-button dialog, and this dialog is not dismissed here.
        if(presenter==null||callUserInfo==null) {
            return;
        }

        new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.hst_login_tip))
                .setContentData(context.getString(R.string.hst_delete_contact))
                .setLeftButtonText(context.getString(R.string.hst_cancel))
                .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        presenter.onDeleteContact(callUserInfo);
                        dialog.dismiss();
                    }
                }).initShow();


    }

    /**
     * Also used as the enabled flag: a disabled Complete view ignores clicks.
     */
    private void setTextViewState(boolean type) {
        if (type) {
            completeTextView.setTextColor(getContext().getResources().getColor(R.color.textcolor_3290f6));
            completeTextView.setEnabled(true);
        } else {
            completeTextView.setTextColor(getContext().getResources().getColor(R.color.textcolor_cececf));
            completeTextView.setEnabled(false);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing both fields makes the next phone-book open build a new dialog, and lets the
        // next edit capture a new original phone number.
        localContactsDialog = null;
        phone = "";
    }

    @Override
    public void show() {
        super.show();
        if(isEdit&&callUserInfo!=null){
            deleteContactButton.setVisibility(View.VISIBLE);
        }else{
            deleteContactButton.setVisibility(View.GONE);
            // Clearing the fields fires both watchers, so Complete starts out disabled in add
            // mode.
            clearData();
        }
        nameEditText.requestFocus();
    }
}
