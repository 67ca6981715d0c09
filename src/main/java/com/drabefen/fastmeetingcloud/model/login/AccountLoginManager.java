/*
 * Front door for account login that hands every call to a BaseLogin chosen from the server type
 * ServerManager reports. Each public method except cancelLogin first runs checkLoginOrCreate,
 * which builds an FmLogin or a PrivateLogin when there is none, when the previous one has ended
 * its flow, or when the server type has changed. The delegate is shared state of the singleton. A
 * callback or server list given to one delegate is therefore lost when it is replaced, so callers
 * pass the callback again with every login call.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.List;

public class AccountLoginManager {
    /**
     * 单例
     */
    private static AccountLoginManager instance = new AccountLoginManager();

    private ServerManager serverManager;
    /**
     * 是否是FM服务器，用于判断是否需要创建新的BaseLogin
     */
    private boolean fmServer;
    private BaseLogin baseLogin;

    public static AccountLoginManager getInstance() {
        return instance;
    }

    /**
     * fmServer starts true, but baseLogin is still null, so the first call builds the delegate
     * from the current server type anyway.
     */
    public AccountLoginManager() {
        serverManager = ServerManager.getInstance();
        fmServer = true;
    }

    public void login(String name, String pwd, OnLoginCallback loginCallback) {
        checkLoginOrCreate();
        // The callback is set before the login starts, because a cached login with no stored
        // credentials can report failure at once on the main thread.
        setLoginCallback(loginCallback);
        baseLogin.login(name, pwd);
    }

    /**
     * 通过设备缓存的用户数据登录
     */
    public void loginByLastCache(OnLoginCallback loginCallback) {
        checkLoginOrCreate();
        setLoginCallback(loginCallback);
        baseLogin.loginByLastCache();
    }

    /**
     * 保存用户名和密码
     */
    public void saveUserNameAndPassword(String name, String psw) {
        checkLoginOrCreate();
        baseLogin.saveUserNameAndPassword(name, psw);
    }

    /**
     * 保存电话号码
     */
    public void savePhoneNumber(String phoneNumber) {
        checkLoginOrCreate();
        baseLogin.savePhoneNumber(phoneNumber);
    }

    /**
     * 获取上次输入的用户名和密码，下标0为用户名，下标1为密码
     */
    public String[] getLastUserNameAndPassword() {
        checkLoginOrCreate();
        return baseLogin.getLastUserNameAndPassword();
    }

    /**
     * 获取电话号码
     */
    public String getPhoneNumber() {
        checkLoginOrCreate();
        return baseLogin.getPhoneNumber();
    }

    /**
     * 注销时，清除缓存
     */
    public void clearAccountCache() {
        checkLoginOrCreate();
        baseLogin.clearAccountCache();
    }

    public void setServers(List<ServerParam> list) {
        checkLoginOrCreate();
        baseLogin.setServers(list);
    }

    /**
     * 登陆取消
     */
    public void cancelLogin(OnLoginCanceledCallback loginCanceledCallback) {
        // A delegate is never created here. The current one is cancelled and dropped so the next
        // call starts fresh. When there is none, the callback runs at once on the caller's thread.
        if (baseLogin != null) {
            baseLogin.cancelLogin(loginCanceledCallback);
            baseLogin = null;
        } else {
            if (loginCanceledCallback != null) {
                loginCanceledCallback.onLoginCanceled();
            }
        }
    }

    /**
     * 设置登录回调
     */
    private void setLoginCallback(OnLoginCallback loginCallback) {
        baseLogin.setLoginCallback(loginCallback);
    }

    private BaseLogin createLoginByServerType(boolean fmServer) {
        if (fmServer) {
            return new FmLogin();
        } else {
            return new PrivateLogin();
        }
    }

    /**
     * 检查是否需要创建或重新创建新的BaseLogin
     */
    private void checkLoginOrCreate() {
        // Example: a PrivateLogin has finished (isFinalize true) and the server is still private,
        // so the next call builds another PrivateLogin. If the type switches to FM, an FmLogin
        // replaces the delegate even while its flow is still running.
        boolean curServer = serverManager.isCurFMServer();
        if (baseLogin == null || baseLogin.isFinalize() ||
                fmServer != curServer) {
            fmServer = curServer;
            baseLogin = createLoginByServerType(curServer);
        }
    }

    public interface OnLoginCallback {
        /**
         * 登陆成功
         */
        void onLoginSuccess();

        /**
         * 登陆失败
         *
         * @param errorCode
         *            错误码
         */
        void onLoginFailed(int errorCode);
    }

    public interface OnLoginCanceledCallback {
        void onLoginCanceled();
    }
}
