/*
 * Stand-in for the UMS analytics SDK's UmsHolder (com.wbtech.ums), not the real SDK: tells the
 * agent where events and client data would be posted.
 */
package com.wbtech.ums;

public interface UmsHolder {
    String getEventUrl();

    String getClientDataUrl();
}
