/*
 * Connects the meeting UI's contact list to the device's own contacts and sends the picked contact
 * into an AddContactsDialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.bravodex.meetingui.dialog.LocalContactListDialog;
import com.bravodex.meetingui.utils.PhoneContactHelper;

/**
 * The phone's contact list of the meeting UI (LocalContactListDialog), opened from the
 * add-contact form: the contact picked there fills the form.
 */
public class LocalContactsDialog extends LocalContactListDialog {

    public LocalContactsDialog(Context context) {
        super(context);
        setHelper(new PhoneContactHelper(context));
    }

    public void setAddContactsDialog(AddContactsDialog addContactsDialog) {
        // The method reference is bound to this addContactsDialog instance, so the picked contact
        // reaches its setCallUserInfoByEdit.
        setResultListener(addContactsDialog::setCallUserInfoByEdit);
    }
}
