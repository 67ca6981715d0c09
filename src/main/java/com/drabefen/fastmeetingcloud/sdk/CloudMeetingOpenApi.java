package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;
import android.app.Application;

/**
 * This is the entry surface for embedding the meeting client. It covers SDK setup, server
 * selection, anonymous joining and account joining.
 */
public interface CloudMeetingOpenApi {
	/**
	 *
	 * 初始化sdk
	 *
	 * @param application
	 */
	void initSDK(Application application);

	/**
	 * 用户自行设置服务器地址与端口
	 *  以key-value形式传递server和port数据
	 * @param activity
	 * @param key
	 * @param port
	 * @param onSetServerListener 设置服务器的回调方法{@link OnSetServerListener}
	 *
	 */
	void setServer(Activity activity, String key, String port, OnSetServerListener onSetServerListener);

	/**
	 * 初始化操作
	 */
	void init();

	/**
	 * 快速入会
	 * @param meetingId 会议号
	 * @param pwd 会议密码
	 * @param userName 用户名称
	 * @param userRole 用户角色
	 */
	void joinMeetingAnonymous(Activity context, String meetingId, String pwd, String userName, int userRole);

	/**
	 * 登录入会
	 * @param context 页面
	 * @param accountId 与会账号
	 * @param accountPwd 与会密码
	 * @param callUserName 用户名称
	 * @param userRole 用户角色
	 */
	void joinMeeting(Activity context, String accountId, String accountPwd, String callUserName, int userRole);
}
