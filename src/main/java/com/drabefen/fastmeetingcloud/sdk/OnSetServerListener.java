/*
 * One-method callback: implementers react only to success, since no failure method exists.
 */
package com.drabefen.fastmeetingcloud.sdk;

/**
 * Result of CloudMeetingOpenApi.setServer: called once the server is set; failures are shown to
 * the user instead.
 */
public interface OnSetServerListener {
    void onSuccess();
}
