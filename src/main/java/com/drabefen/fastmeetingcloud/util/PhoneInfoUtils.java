/*
 * Builds one batch of content-provider inserts: first a raw contact row, then one data row for
 * each non-empty field, each linked back to that raw contact. The whole batch goes to the contacts
 * provider in a single applyBatch call. Any exception from that call, including a
 * SecurityException when the permission is missing, is logged and turned into false. Field order
 * in the batch does not matter except that the raw contact must come first.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;

/**
 * Saves a telephone contact into the phone's address book (needs WRITE_CONTACTS).
 */
public final class PhoneInfoUtils {

    private static final String TAG = "PhoneInfoUtils";

    private PhoneInfoUtils() {
    }

    /** Adds the contact (name, phone, e-mail, company and title, address); true when saved. */
    public static boolean addContact(Context context, CallUserInfo user) {
        // A contact needs at least a name or a phone number; an e-mail, company or address on its
        // own is rejected before anything is written.
        if (context == null || user == null
                || (TextUtils.isEmpty(user.userNickname) && TextUtils.isEmpty(user.userPhoneNumber))) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Null account type and name create a device-only raw contact. This insert must stay at
        // index 0, because every data row refers back to it.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Each optional block adds its row only for a non-empty value, so a contact with just a
        // phone number gets two operations.
        if (!TextUtils.isEmpty(user.userNickname)) {
            ops.add(data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, user.userNickname)
                    .build());
        }
        if (!TextUtils.isEmpty(user.userPhoneNumber)) {
            ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, user.userPhoneNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        if (!TextUtils.isEmpty(user.email)) {
            ops.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, user.email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }
        // Company and title share one organization row. Either one is enough to write it, and the
        // other is written as it is, possibly null or empty.
        if (!TextUtils.isEmpty(user.company) || !TextUtils.isEmpty(user.rank)) {
            ops.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, user.company)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, user.rank)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE,
                            ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());
        }
        if (!TextUtils.isEmpty(user.address)) {
            ops.add(data(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, user.address)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                    .build());
        }
        try {
            // The provider applies the operations in list order, which is what lets the back
            // references resolve.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        // Back reference 0 fills RAW_CONTACT_ID with the id returned by the batch's first
        // operation. If anything were inserted before the raw contact, the data rows would attach
        // to the wrong result.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
