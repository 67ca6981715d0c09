/*
 * Mutable holder filled step by step through its setters.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * A third-party sign-in (QQ, WeChat, ...) waiting to be exchanged for a token or bound to an
 * account: the provider's open id and access token.
 */
public class LoginResponse {

    /**
     * Besides the third-party providers, the type also covers EMail and Phone.
     */
    public enum LoginType {
        QQ, WeChat, EMail, Phone
    }

    private LoginType type;
    /**
     * Both stay null until their setters are called.
     */
    private String openId;
    private String token;

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
