/*
 * Logs in to a private server through a LoginConfState, trying each configured server in turn and
 * reporting the outcome on the main thread. login or loginByLastCache fills the shared LoginParam,
 * stores it in ConfDataContainer, arms a 30-second timer on the main looper and calls loginServer.
 * The native object then calls onLoginConfStateSucceeded or onLoginConfStateFailed. A failure or a
 * timeout moves on to the next entry of serverParams through failIndex, and the flow ends only
 * when that list is used up. Ending sets isFinalize, which AccountLoginManager reads to build a
 * fresh instance, so one object serves one login flow.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内部服务器（私有服务器），用于处理登录
 * PrivateLogin
 * 登录流程
 * (1) 传入数据后调用login函数
 * (2) 创建LoginConfState npc层登录对象，完成登录
 * (3) 登录结果回调
 * 成功回调onLoginConfStateSucceeded
 * 失败回调onLoginConfStateFailed
 */
public class PrivateLogin extends BaseLogin implements LoginConfState.LoginConfStateCallback {
    private static final String TAG = "PrivateLogin";

    /**
     * private server 登陆超时 30s
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * These keys are read and written only by the save, get and clear methods below, and
     * clearAccountCache removes all three.
     */
    private static final String XML_PRIVATE_PASSWORD = "private_password_new";
    private static final String XML_PRIVATE_PHONE = "private_phone_new";
    private static final String XML_PRIVATE_USER_NAME = "private_user_name_new";

    /**
     * 用于登录
     */
    private volatile LoginConfState loginConfState;

    /**
     * 是否登陆
     */
    private volatile boolean isLogined = false;

    /**
     * 是否登录允许超时
     */
    private volatile boolean isTimeout = false;
    /**
     * 登录流程是否已结束
     */
    private volatile boolean isFinalize = false;

    /**
     * 登录失败时，下一个尝试的服务器下标
     */
    private volatile AtomicInteger failIndex = new AtomicInteger(0);

    /**
     * 超时的处理函数
     */
    private Runnable loginTimeout = () -> {
        // The runnable runs on the main looper 30000 ms after it is armed. isTimeout is cleared by
        // resetTimeoutAndHandle, so a firing that slips past the handler removal does nothing.
        // When checkNewServerWhenFailed returns false it has already started a retry with a new
        // timer. Only when it returns true, with no server left, does the attempt fail with
        // CONNECT_SERVER_FAIL.
        if (isTimeout) {
            // 如果还有其他服务器地址，继续尝试登录
            if (checkNewServerWhenFailed()) {
                onLoginFailAndRelease(LoginConstant.CONNECT_SERVER_FAIL);
            }
        }
    };

    /**
     * 登录需要的参数
     */
    private volatile LoginParam loginParam;

    // 主handler控制超时时间
    private volatile Handler timeoutHandler;
    // 用于将结果切到主线程回调出去
    private volatile Handler uiHandler;

    /**
     * The cached LoginParam is read here so loginByLastCache can check the last user name and
     * password. Both handlers post to the main looper: one for the timeout and one for delivering
     * results.
     */
    PrivateLogin() {
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        timeoutHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    // ---------------------
    // ---------BaseLogin---------
    // ---------------------

    /**
     * 登陆操作
     *
     * @param userName 用户名
     * @param psw      密码
     */
    @Override
    protected void login(String userName, String psw) {
        // TextUtils.isEmpty treats null as empty, so a missing name or password throws before any
        // state is touched.
        if (TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(psw)) {
            throw new NullPointerException("用户名/密码不能传空!");
        }
        // Points ServerManager at the first listed server and resets failIndex to 0, so every
        // explicit login starts the retry walk over.
        initServerFromServersIfNotEmpty();
        // 初始化登录参数和保存登录参数
        initParamsAndSaveLoginInfo(userName, psw);
        // 开始登录
        if (loginConfState != null) {
            // loginConfState was just created or reused in initParamsAndSaveLoginInfo. The check
            // guards against it having been released and nulled on the worker thread in between.
            loginConfState.loginServer();
        }
    }

    /**
     * 登录缓冲参数
     */
    @Override
    protected void loginByLastCache() {
        // Uses the LoginParam loaded in the constructor. If the last user name or password is
        // empty, the attempt fails with USER_PASSWORD_ERROR without contacting any server.
        if (TextUtils.isEmpty(loginParam.strLastUserName) ||
                TextUtils.isEmpty(loginParam.strUserPassword)) {
            // The failure always arrives on the main thread, directly when already there and
            // otherwise posted. isFinalize stays false on this path, so the manager keeps reusing
            // this object.
            if (UiHelper.isUiThread()) {
                onLoginFailed(LoginConstant.USER_PASSWORD_ERROR);
            } else {
                uiHandler.post(() -> onLoginFailed(LoginConstant.USER_PASSWORD_ERROR));
            }
            return;
        }
        // The password is masked in the log. The user name, server address and flag are printed as
        // they are.
        Logger.info(TAG, "NAEM = " + loginParam.strLastUserName
                + "\nPW = ******"
                + "\naddress = " + loginParam.strLastServerAddr
                + "\nbsetAddress = " + loginParam.isSetServerAddr);
        // 初始化登录参数和保存登录参数
        initParamsAndSaveLoginInfo(loginParam.strLastUserName, loginParam.strUserPassword);
        // 开始登录
        if (loginConfState != null) {
            // Unlike login, this path neither applies the first listed server nor resets
            // failIndex, so retries continue from wherever failIndex stands.
            loginConfState.loginServer();
        }
    }

    /**
     * 缓存用户名和密码，注销时，需要清空
     *
     * @param userName 用户名
     * @param psw      密码
     */
    @Override
    protected void saveUserNameAndPassword(String userName, String psw) {
        // These credentials are stored apart from LoginParam. They serve only
        // getLastUserNameAndPassword and are removed by clearAccountCache.
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        ShareUtil.setShare(context, XML_PRIVATE_USER_NAME, userName);
        ShareUtil.setShare(context, XML_PRIVATE_PASSWORD, psw);
    }

    /**
     * 缓存电话号码，注销时，需要清空
     *
     * @param phoneNumber 电话号码
     */
    @Override
    protected void savePhoneNumber(String phoneNumber) {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        ShareUtil.setShare(context, XML_PRIVATE_PHONE, phoneNumber);
    }

    /**
     * 获取上次输入的用户名和密码
     *
     * @return 用户名和密码
     */
    @Override
    protected String[] getLastUserNameAndPassword() {
        // Always returns two elements, user name then password, with an empty string for a value
        // never saved.
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        return new String[]{ShareUtil.getString(context, XML_PRIVATE_USER_NAME, "")
                , ShareUtil.getString(context, XML_PRIVATE_PASSWORD, "")};
    }

    /**
     * 获取上次输入的电话号码
     *
     * @return 电话号码
     */
    @Override
    protected String getPhoneNumber() {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        return ShareUtil.getString(context, XML_PRIVATE_PHONE, "");
    }


    /**
     * 注销时，清除保存的用户名和密码
     */
    @Override
    public void clearAccountCache() {
        // Uses the Application object as the context and removes every key this class writes,
        // including the phone number.
        Application application = ApplicationInstance.getInstance().getApplication();
        //清除用户名
        ShareUtil.removeShare(application, XML_PRIVATE_USER_NAME);
        //清除密码
        ShareUtil.removeShare(application, XML_PRIVATE_PASSWORD);
        //清除电话
        ShareUtil.removeShare(application, XML_PRIVATE_PHONE);
    }

    /**
     * 登陆取消
     *
     * @param loginCanceledCallback 登陆取消
     */
    @Override
    protected void cancelLogin(AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback) {
        Logger.info(TAG, "cancelLogin is called!!");
        // The callback is stored first so that both the early return below and the release path
        // through invokeCallbackByResultType can reach it.
        this.loginCanceledCallback = loginCanceledCallback;
        // After the flow has ended and a callback was given, only the cancel callback runs, on the
        // main thread. With no callback, control falls through to releaseAndInvokeCallBack, which
        // returns at once because isFinalize is set.
        if (isFinalize) {
            if (this.loginCanceledCallback != null) {
                if (UiHelper.isUiThread()) {
                    onCanceledLogin();
                } else {
                    uiHandler.post(this::onCanceledLogin);
                }
                return;
            }
        }
        // While the flow is still running, it ends with CANCEL_LOGIN. invokeCallbackByResultType
        // turns that into onCanceledLogin once the native object has been cancelled and released.
        releaseAndInvokeCallBack(LoginConstant.CANCEL_LOGIN);
    }

    /**
     * 是否已登陆
     *
     * @return true 已登陆，false 未登陆
     */
    @Override
    public boolean isLogin() {
        return isLogined;
    }

    /**
     * 登陆流程是否结束
     *
     * @return true 登陆流程结束，false 登陆流程未结束
     */
    @Override
    boolean isFinalize() {
        // Package-private, so AccountLoginManager can read it to decide whether to replace this
        // instance.
        return isFinalize;
    }

    // ---------------------
    // ---------LoginConfStateCallback---------
    // ---------------------

    /**
     * 登录失败回调
     *
     * @param result 失败原因
     */
    @Override
    public void onLoginConfStateFailed(int result) {
        Logger.info(TAG, "onLoginConfStateFailed");
        // A native failure first tries the next server. The flow fails with the native result code
        // only when checkNewServerWhenFailed reports that none is left.
        if (checkNewServerWhenFailed()) {
            onLoginFailAndRelease(result);
        }
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onLoginConfStateSucceeded() {
        onLoginSuccessAndRelease();
    }

    // ---------------------
    // ---------PrivateLogin---------
    // ---------------------

    /**
     * 若服务器列表不为空，使用第一个服务器地址
     */
    private void initServerFromServersIfNotEmpty() {
        // An empty list leaves ServerManager's current server and failIndex unchanged.
        if (serverParams.size() == 0) {
            return;
        }
        ServerParam serverParam = serverParams.get(0);
        ServerManager.getInstance().setCurServer(
                serverParam.serverAddress, serverParam.serverPort);
        // 每次重新登录后重置失败的服务器地址位置
        failIndex.set(0);
    }

    /**
     * 初始化登录和保存登录参数并设置超时
     */
    private void initParamsAndSaveLoginInfo(String name, String psw) {
        // 初始化登录对象
        initLoginConfState();
        // 初始化登录参数
        cacheLoginParam(name, psw);
        // 保存登录参数
        saveLoginInfoToGlobal(loginParam);
        // 设置超时
        setLoginTimeoutAndHandle();
    }

    /**
     * isTimeout is set before posting so the runnable sees it. Each call adds one more delayed
     * runnable, so retries clear the old one first, as resetTimeOutAndStartLogin does.
     */
    private void setLoginTimeoutAndHandle() {
        isTimeout = true;
        // TIMEOUT is 30 * 1000, which is 30000 ms.
        timeoutHandler.postDelayed(loginTimeout, TIMEOUT);
    }

    /**
     * 释放资源，返回回调
     *
     * @param result 返回结果
     */
    private void releaseAndInvokeCallBack(int result) {
        // This guard makes release and the final callback happen at most once, whether they come
        // from a failure, a timeout or a cancel.
        if (isFinalize) {
            Logger.info(TAG, "login is finalized, so return");
            return;
        }
        // The flag is set before the async work so that a second failure or cancel arriving
        // meanwhile returns at the guard above.
        isFinalize = true;
        // 取消超时和释放超时句柄
        resetTimeoutAndHandle();
        // Native cancel and release run on a pool thread, and only after they finish is the
        // callback posted to the main thread. The caller therefore hears the result after the
        // resources are gone.
        ThreadPoolManager.getInstance().execute(() -> {
            // 取消登录并释放资源
            cancelAndReleaseLogin();
            Logger.info(TAG, "cancel login finished");
            // resetParams runs after the callback because it nulls loginCallback and
            // loginCanceledCallback, which the callback needs.
            uiHandler.post(() -> {
                invokeCallbackByResultType(result);
                // 释放引用
                resetParams();
            });
        });
    }

    /**
     * 按结果类型回调
     *
     * @param result 类型
     */
    private void invokeCallbackByResultType(int result) {
        // Only CANCEL_LOGIN is routed to the cancel callback. Every other code, including
        // CONNECT_SERVER_FAIL from the timeout, goes to onLoginFailed.
        if (result == LoginConstant.CANCEL_LOGIN) {
            onCanceledLogin();
        } else {
            onLoginFailed(result);
        }
    }

    /**
     * 登录失败回调
     *
     * @param result 错误码
     */
    private void onLoginFailed(int result) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(result);
        }
    }

    /**
     * 登录取消回调
     */
    private void onCanceledLogin() {
        if (loginCanceledCallback != null) {
            loginCanceledCallback.onLoginCanceled();
        }
    }

    /**
     * 取消并释放登录资源
     */
    private void cancelAndReleaseLogin() {
        if (loginConfState != null) {
            loginConfState.cancelLogin();
            loginConfState.release();
            loginConfState = null;
        }
    }

    /**
     * 重置参数为null
     */
    private void resetParams() {
        // After this the object answers only isLogin (false) and isFinalize (true), and
        // AccountLoginManager replaces it on its next call.
        timeoutHandler = null;
        isLogined = false;
        loginParam = null;
        loginCallback = null;
        loginCanceledCallback = null;
    }


    /**
     * 登录失败时更新为新的服务器地址
     *
     * @return true 没有可切换的服务器，false 已切换到新的服务器
     */
    private boolean checkNewServerWhenFailed() {
        // true means give up and false means a retry has started. Example with two servers and
        // failIndex at 0 after login: the first failure selects index 0 and sets failIndex to 1,
        // the second selects index 1 and sets 2, and the third returns true, so the flow fails.
        int serversSize = serverParams.size();
        int curIndex = failIndex.get();
        if (serversSize == 0 || curIndex >= serversSize) {
            return true;
        }
        ServerParam serverParam = serverParams.get(curIndex);
        Logger.info(TAG, "reset ip and port, ip = "
                + serverParam.serverAddress + ", port = " + serverParam.serverPort);
        ServerManager.getInstance().setCurServer(
                serverParam.serverAddress, serverParam.serverPort);
        // The cached LoginParam is reloaded after the server switch. It is not saved again, so the
        // retry sends whatever the container currently holds.
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        failIndex.set(curIndex + 1);
        // Rearms the 30 s timer and calls loginServer again on the same loginConfState, without
        // recreating it.
        resetTimeOutAndStartLogin();
        return false;
    }

    /**
     * 保存登录信息到Global类中
     *
     * @param loginParam 登录参数
     */
    private void saveLoginInfoToGlobal(LoginParam loginParam) {
        // The param is put into the container's cache before saveLoginParamFromCache is called.
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }


    /**
     * 登录成功
     */
    private void onLoginSuccessAndRelease() {
        // Unlike failure, success releases the native object on the calling thread and keeps the
        // reference. resetParams is not run, so isLogin keeps returning true and loginCallback
        // stays set.
        isLogined = true;
        // 取消超时和释放超时句柄
        resetTimeoutAndHandle();
        if (loginConfState != null) {
            loginConfState.release();
        }
        // isFinalize is set after release, so the manager builds a new instance on its next call
        // even though this one reports isLogin true.
        isFinalize = true;
        // The success callback is always posted, even from the main thread, so it runs after the
        // caller's current message finishes.
        uiHandler.post(() -> {
            if (loginCallback != null) {
                loginCallback.onLoginSuccess();
            }
        });
    }

    /**
     * 登陆失败时，在线程池中释放登陆资源，完成后，交由主线程回调登陆失败
     */
    private void onLoginFailAndRelease(int result) {
        releaseAndInvokeCallBack(result);
    }

    /**
     * 取消超时任务和登录超时句柄
     */
    private void resetTimeoutAndHandle() {
        isTimeout = false;
        // Passing null removes every pending runnable and message on this handler, and the only
        // thing ever posted to it is loginTimeout.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 重置超时并开始登录
     */
    private void resetTimeOutAndStartLogin() {
        // 重置超时和超时句柄
        resetTimeoutAndHandle();
        // 设置登录超时和超时句柄
        setLoginTimeoutAndHandle();
        // 开始登陆
        if (loginConfState != null) {
            loginConfState.loginServer();
        }
    }


    /**
     * 缓存登录参数
     */
    private void cacheLoginParam(String name, String psw) {
        // Starts from the container's cached LoginParam and overwrites the login fields in place.
        // That same object is then saved by saveLoginInfoToGlobal.
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.strLastUserName = name;
        loginParam.strUserPassword = psw;
        loginParam.isLoginWithUnRegister = false;
        loginParam.isSaveUserPassword = true;
        loginParam.userLoginType = 1;
    }

    /**
     * 初始化登陆对象
     */
    private void initLoginConfState() {
        // An existing LoginConfState is reused and its callback rebound, so repeated logins on one
        // instance share the same native object until a failure or cancel releases it.
        if (loginConfState == null) {
            loginConfState = new LoginConfState();
        }
        loginConfState.setCallback(this);
    }
}
