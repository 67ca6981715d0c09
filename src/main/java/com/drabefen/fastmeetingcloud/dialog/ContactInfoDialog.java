/*
 * Full-screen dialog that shows one CallUserInfo's name, phone, email, rank, company and address,
 * and forwards call and edit actions to the phone-meeting presenter. Saving to the phone book
 * needs WRITE_CONTACTS. When that permission is held, a confirmation dialog appears unless the
 * remind_tip preference is true, in which case the contact is saved directly. The confirmation's
 * check box writes remind_tip, so ticking it skips the prompt on later saves. setCallUserInfo must
 * be called before any action button is used, since every action reads callUserInfo.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.wbtech.ums.UmsAgent;

public class ContactInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {


    @BindView(R.id.btn_back)
    Button backButton;
    @BindView(R.id.tv_name)
    TextView nameTextView;
    @BindView(R.id.tv_edit)
    TextView editTextView;
    @BindView(R.id.tv_phone)
    TextView phoneTextView;
    @BindView(R.id.tv_email)
    TextView emailTextView;
    @BindView(R.id.tv_rank)
    TextView rankTextView;
    @BindView(R.id.tv_input_company)
    TextView inputCompanyTextView;
    @BindView(R.id.tv_address)
    TextView addressTextView;
    @BindView(R.id.tv_open_phone_meeting)
    TextView openPhoneMeetingTextView;
    @BindView(R.id.tv_save_phone_book)
    TextView savePhoneBookTextView;

    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    private CallUserInfo callUserInfo;
    /**
     * Built once in initValues and reused for every save request.
     */
    private DoubleButtonDialog saveUserToPhoneBook;

    public ContactInfoDialog(Context context, IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.dialog_contact_info);
        this.presenter = presenter;
        // context is assigned before initValues because building the confirmation dialog reads
        // strings and colors from it.
        this.context = context;
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        saveUserToPhoneBook = DoubleButtonDialog.initInstance(context)
                .setTitle(context.getString(R.string.hst_login_tip))
                .setContentData(context.getString(R.string.hst_save_phone_book))
                .setLeftButtonText(context.getString(R.string.hst_cancel))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                .setCancelViewVisibility(View.VISIBLE)
                .setCheckListener(view -> {
                    // Toggles the box and stores the new state under remind_tip, which onClick
                    // reads to decide whether to prompt.
                    if (saveUserToPhoneBook.isCheck()) {
                        saveUserToPhoneBook.setCheckState(false);
                        ShareUtil.setShare(context, "remind_tip", false);
                    } else {
                        saveUserToPhoneBook.setCheckState(true);
                        ShareUtil.setShare(context, "remind_tip", true);
                    }
                })
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        // Cancelling while the box is visible resets remind_tip to false, so a
                        // ticked box does not survive a cancel and the prompt returns next time.
                        if (saveUserToPhoneBook.getCancelViewVisibility()) {
                            ShareUtil.setShare(context, "remind_tip", false);
                        }
                        saveUserToPhoneBook.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // Saves first, then closes the confirmation dialog passed in.
                        savePhoneBook();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void initListener() {
        savePhoneBookTextView.setOnClickListener(this);
        openPhoneMeetingTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editTextView.setOnClickListener(this);
    }


    /**
     * callUserInfo must not be null here, since its fields are read directly. It is kept for the
     * save, call and edit actions.
     */
    public void setCallUserInfo(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        nameTextView.setText(callUserInfo.userNickname);
        phoneTextView.setText(callUserInfo.userPhoneNumber);
        emailTextView.setText(callUserInfo.email);
        rankTextView.setText(callUserInfo.rank);
        inputCompanyTextView.setText(callUserInfo.company);
        addressTextView.setText(callUserInfo.address);
    }

    private void savePhoneBook() {
        // An analytics event is logged on every save attempt, whatever its outcome.
        UmsAgent.onEvent("more_teleconference_save");
        if (PhoneInfoUtils.addContact(context, callUserInfo)) {
            ToastUtils.shortToast(context.getString(R.string.hst_save_success));
        } else {
            ToastUtils.shortToast(context.getString(R.string.hst_save_fail));
        }

    }

    private void callPhoneMeeting() {
        presenter.onCall(callUserInfo);
    }

    private void editInfo() {
        presenter.onEditContactInfo(callUserInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_save_phone_book) {
            // Without the permission, the presenter is asked to request it with code 1001, and
            // nothing is saved on this click.
            if (presenter.checkPermissions(Manifest.permission.WRITE_CONTACTS)) {
                // remind_tip defaults to false, so the first save shows the confirmation.
                boolean isRemind = ShareUtil.getBoolean(context, "remind_tip", false);
                if (!isRemind) {
                    saveUserToPhoneBook.initShow();
                } else {
                    savePhoneBook();
                }
            } else {
                presenter.requestPermissions(Manifest.permission.WRITE_CONTACTS, 1001);
            }
        } else if (id == R.id.tv_open_phone_meeting) {
            callPhoneMeeting();
        } else if (id == R.id.tv_edit) {
            editInfo();
        } else if (id == R.id.btn_back) {
            dismiss();
        }
    }
}
