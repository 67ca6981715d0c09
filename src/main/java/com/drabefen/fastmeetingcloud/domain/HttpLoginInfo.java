/*
 * Keeps only the two tokens of the OAuth answer.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token answer of OAUTH_GET_TOKEN (password, sms_code, third-party or refresh grant).
 */
public class HttpLoginInfo {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
