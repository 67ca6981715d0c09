/*
 * Mutable parameter object that callers fill through setters before an online-service login; only
 * the token, the server address and the user id can be read back through getters here. No setter
 * validates its input, so null strings and zero ids are stored as given, and fields never set keep
 * Java defaults.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * What OnlineManager.loginOnlinePaas needs to log in to the online (PaaS) service.
 */
public class PaasOnlineParam {
    private String appId;
    private String token;
    private int terminalType;
    private String mutexTerminal;
    private String deviceId;
    /** The online service's address (ServerConfig "FSP_ACCESS"). */
    private String serverAddrLink;
    /** false for an anonymous user. */
    private boolean registerUser;
    private int companyId;
    private int userId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public void setMutexTerminal(String mutexTerminal) {
        this.mutexTerminal = mutexTerminal;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getServerAddrLink() {
        return serverAddrLink;
    }

    public void setServerAddrLink(String serverAddrLink) {
        this.serverAddrLink = serverAddrLink;
    }

    /**
     * The field defaults to false, so the user counts as anonymous until this is called with true.
     */
    public void setRegisterUser(boolean registerUser) {
        this.registerUser = registerUser;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
