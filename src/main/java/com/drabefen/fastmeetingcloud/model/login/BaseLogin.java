/*
 * Common base for the server-specific login flows that AccountLoginManager drives. Subclasses must
 * supply login, cached login, cancel and the two state queries. The storage hooks default to doing
 * nothing, to an empty array or to an empty string. The callback fields and the server list are
 * shared with subclasses, and PrivateLogin reads them from worker and main-looper threads, hence
 * volatile and a copy-on-write list.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云服务器和私有服务器登陆基类
 */
public abstract class BaseLogin {
    /**
     * 用于登陆流程的回调
     */
    protected volatile AccountLoginManager.OnLoginCallback loginCallback;
    /**
     * 用于登陆取消时的回调
     */
    protected volatile AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback;

    /**
     * 登录服务器列表
     */
    protected List<ServerParam> serverParams;


    public BaseLogin() {
        // CopyOnWriteArrayList lets a retry read entries by index while setServers replaces them
        // from another thread, without a ConcurrentModificationException.
        serverParams = new CopyOnWriteArrayList<>();
    }

    /**
     * 登陆操作
     *
     * @param userName
     *            用户名
     * @param psw
     *            密码
     */
    protected abstract void login(String userName, String psw);

    /**
     * 通过设备缓存的用户数据登录
     */
    protected abstract void loginByLastCache();

    /**
     * 缓存用户名和密码，注销时，需要清空
     *
     * @param userName            userName
     * @param psw                 psw
     */
    protected void saveUserNameAndPassword(String userName, String psw) {
    }

    /**
     * 缓存电话号码，注销时，需要清空
     *
     * @param phoneNumber            电话号码
     */
    protected void savePhoneNumber(String phoneNumber) {
    }

    /**
     * 获取上次输入的用户名和密码
     *
     * @return 用户名和密码
     */
    protected String[] getLastUserNameAndPassword() {
        // Subclasses that store credentials return two elements, user name then password. This
        // default has none.
        return new String[0];
    }

    /**
     * 获取上次输入的电话号码
     *
     * @return 电话号码
     */
    protected String getPhoneNumber() {
        return "";
    }

    /**
     * 注销时，清除保存的用户名和密码
     */
    public void clearAccountCache() {
    }

    /**
     * 登陆取消
     */
    protected abstract void cancelLogin(AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback);

    /**
     * 是否已登陆
     *
     * @return true 已登陆，false 未登陆
     */
    public abstract boolean isLogin();

    /**
     * 登陆流程是否结束
     *
     * @return true 登陆流程结束，false 登陆流程未结束
     */
    abstract boolean isFinalize();

    protected void setServers(List<ServerParam> list) {
        // A null list keeps the current servers. Otherwise the contents are replaced, so an empty
        // list clears them and PrivateLogin then has no fallback servers to try.
        if (list != null) {
            serverParams.clear();
            serverParams.addAll(list);
        }
    }

    /**
     * 设置登陆回调，如登陆成功失败，登陆出错等
     *
     * @param loginCallback
     *            登陆回调
     */
    protected void setLoginCallback(AccountLoginManager.OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
