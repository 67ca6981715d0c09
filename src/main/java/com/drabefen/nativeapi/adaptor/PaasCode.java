/*
 * Holds int status and reason codes for the native API adaptor; the private constructor means the
 * class is used only through its static constants.
 */
package com.drabefen.nativeapi.adaptor;

public class PaasCode {

    // 状态码
    public final static int EC_OK = 0; // 操作成功
    public final static int EC_INVALID_ARG = 1; // 无效参数
    public final static int EC_INVALID_STATE = 2; // 无效状态

    // 逻辑错误码
    public final static int EC_SERVER_ERROR = 301;       // 服务器错误

    /**
     * 失败程序有异常
     */
    public final static int EC_FAIL = 302; 
    /**
     * Connection and login failures use codes in the 30s, between the argument and state codes and
     * the 70s privilege codes.
     */
    public final static int EC_CONNECT_FAIL = 30; 
    public final static int EC_NO_GROUP = 31;
	public final static int EC_TOKEN_INVALID = 32;
	public final static int EC_APP_NOT_EXIST = 33;
	public final static int EC_USERID_CONFLICT = 34;
	public final static int EC_NOT_LOGIN = 35;
	public final static int EC_LOGIN_CONFLICT = 36;		//多端登录

    public final static int EC_NO_BALANCE = 70; // 余额不足
    public final static int EC_NO_VIDEO_PRIVILEGE = 71; // 无视频权限
    public final static int EC_NO_AUDIO_PRIVILEGE = 72; // 无音频权限

    public final static int EC_NO_RESULT = 50001; // 无返回结果
    public final static int EC_KICKED = 50002;

    /**
     * 因为重连次数超出上限,已停止重连
     */
    public final static int EC_RECONNECT_STOPED = 50010; 


	/**
	 * The NORMAL_, IRR_ and RIR_ groups reuse small values, so 0 and 1 each appear in two groups.
	 * The same number means different things depending on which group the caller checks.
	 */
	public final static int NORMAL_CLEAR = 1; // 清除
    public final static int NORMAL_BYUSER = 0; // 用户拒绝
    public final static int NORMAL_LOCAL_TIMEOUT = 2; // 用户超时未接听

    public final static int IRR_REMOTE_TIMEOUT = 1; // 对方超时
    public final static int IRR_LOCAL_TIMEOUT = 2; // 本地超时
	/**
	 * The RIR_ codes below fall into bands of sixteen: 16 to 18 for active rejection, 32 to 34 for
	 * passive rejection and 48 to 49 for logout rejection.
	 */
	public final static int IRR_BYUSER = 0; // 本地拒绝

    /**
     * 主动拒绝(包括：正在h323系统呼叫中、自动拒绝和用户取消)
     */
    public final static int RIR_ACTIVE_REJECTION = 16;

    /**
     * client 主动拒绝，user 正在h323系统呼叫中
     */
    public final static int RIR_ACTIVE_REJECTION_OF_IN_MEETING = 18;

    /**
     * client 主动拒绝，用户操作
     */
    public final static int RIR_ACTIVE_REJECTION_OF_USER_ACTION = 17;

    /**
     * 业务拒绝（包括：通话超时、用户离线）
     */
    public final static int RIR_PASSIVE_REJECTION = 32;

    /**
     * 用户正在通话中
     */
    public final static int RIR_PASSIVE_REJECTION_OF_ALREADY_ACCEPTED = 34;

    /**
     * 用户正在预定的会议中
     */
    public final static int RIR_PASSIVE_REJECTION_OF_JOIN_MEETING = 33;

    /**
     * 注销之后拒绝连接、用户只有注销了才能被拒绝连接
     */
    public final static int RIR_LOGOUT_REJECTION = 48;

    /**
     * 对方注销后拒绝连接
     */
    public final static int RIR_LOGOUT_REJECTION_OF_LOGOFF = 49;

    private PaasCode() {
    }
}
