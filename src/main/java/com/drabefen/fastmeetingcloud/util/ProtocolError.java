/*
 * Maps an integer failure code to display text. Fixed codes pick string resources. Every other
 * code goes to the native client's text table, and the result is compared with that table's text
 * for -1 to detect an unknown code. The context is used only for resource lookups, but the fixed
 * codes and the unknown case need it to be non-null.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.nativeapi.interfaces.ClientErrorString;

/**
 * Text for a login or room-entry failure code. The app's own codes and the common protocol codes
 * have localized texts; other protocol codes take the native client's text; anything else is
 * R.string.RESULT_UNKNOWN (callers compare with it to append the code).
 */
public final class ProtocolError {

    /** HTTP login failed for another reason than the password. */
    public static final int LOGIN_FAILED = 2001;
    public static final int NET_ERROR = 2002;
    /** Entrance configuration or server-address list not available. */
    public static final int NET_ERROR_OR_NOT_SUPPORT = 2004;
    public static final int NEED_PAYMENT = 20820;
    /** Native protocol codes: wrong user or password, room not found, room number does not exist. */
    public static final int USER_PASSWORD_ERROR = 0x2101;
    public static final int ROOM_NOT_FOUND = 0x2102;
    public static final int ROOM_NUMBER_NOT_EXIST = 0x2115;

    /**
     * Computed once when the class loads. The native text for -1 marks codes the native table
     * treats as unknown.
     */
    private static final String NATIVE_UNKNOWN = ClientErrorString.protocolErrorSting(-1);

    private ProtocolError() {
    }

    public static String switchResult(Context context, int errorCode) {
        switch (errorCode) {
            case LOGIN_FAILED:
                return context.getString(R.string.error_invalid_user_state);
            case NET_ERROR:
                return context.getString(R.string.hst_netError);
            case NET_ERROR_OR_NOT_SUPPORT:
                return context.getString(R.string.RESULT_NET_ERROR_OR_NOT_SUPPORT);
            case NEED_PAYMENT:
                return context.getString(R.string.RESULT_NEEDPAYMENT);
            // Plain HTTP 400 and the native wrong-user-or-password code share the check-your-input
            // text.
            case 400:
            case USER_PASSWORD_ERROR:
                return context.getString(R.string.hst_checkInput);
            case ROOM_NOT_FOUND:
            // Both room codes show the same does-not-exist text.
            case ROOM_NUMBER_NOT_EXIST:
                return context.getString(R.string.RESULT_ROOM_NUM_NOT_EXIST);
            default:
                String text = ClientErrorString.protocolErrorSting(errorCode);
                // When the native text equals the -1 text, the code counts as unknown and the
                // localized RESULT_UNKNOWN text is returned. That is the value callers compare
                // against before appending the code.
                return NATIVE_UNKNOWN.equals(text) ? context.getString(R.string.RESULT_UNKNOWN) : text;
        }
    }
}
