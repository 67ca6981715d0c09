/*
 * The field names copy the JSON keys openid and access_token exactly, so no @SerializedName is
 * needed.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * JSON answer of the QQ SDK's sign-in (IUiListener.onComplete).
 */
public class QQLoginResponse {

    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
