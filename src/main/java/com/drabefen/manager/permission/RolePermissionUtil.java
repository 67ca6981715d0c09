/*
 * Answers yes/no questions about what a user may do in a meeting, covering audio, video, sharing,
 * chat, invitations, presenter rights and meeting settings. Each check builds an array of
 * RolePermission values with packPermission and passes it to hasPermissions on a
 * RolePermissionEngine, with either a caller-given user id or the literal 0L. Three checks make
 * two engine calls and join the results with && or ||, and one check inverts its result. Callers
 * reach one instance through getInstance, which is backed by an enum holder; that instance keeps
 * the engine reference it took when it was built.
 */
package com.drabefen.manager.permission;

import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

/**
 * 权限工具类，提供判断当前用户是否拥有某种权限的方法
 */
public class RolePermissionUtil {

    /**
     * Read once, when the single instance is constructed; every check below goes through this
     * reference rather than calling RolePermissionEngine.getInstance again.
     */
    private RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();

    private RolePermissionUtil() {
    }

    /**
     * Enum holder: the JVM creates INSTANCE once, during initialization of SingleTon, which first
     * happens on the first getInstance call, so the utility is built lazily and only once.
     */
    private enum SingleTon {

        INSTANCE;
        private RolePermissionUtil singleTon;

        SingleTon() {
            singleTon = new RolePermissionUtil();
        }

        public RolePermissionUtil getInstance() {
            return singleTon;
        }
    }

    /**
     * Every call returns the same object held by the enum constant.
     */
    public static RolePermissionUtil getInstance() {
        return SingleTon.INSTANCE.getInstance();
    }

    /**
     * 音频功能
     */
    public boolean audio_AudioFeature(long userId) {
        // Single-permission check against the user id given by the caller.
        RolePermission[] permissions = packPermission(RolePermission.AUDIO);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 广播音频
     *
     * @return true: 可广播音频， false：不可广播音频
     */
    public boolean audio_broadcastAudio(long userId) {
        // All three permissions go to the engine in one array and one call, so how they are
        // combined is decided inside hasPermissions.
        RolePermission[] permissions = packPermission(
                RolePermission.AUDIO,
                RolePermission.APPLY_BROADCAST_OWN_AUDIO,
                RolePermission.AUDIO_CAN_BE_BROADCASTED);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 广播音频(角色权限)
     *
     * @return true: 可广播音频， false：不可广播音频
     */
    public boolean audio_broadcastAudioOwn(long userId) {
        RolePermission[] permissions = packPermission(RolePermission.BROADCAST_OWN_AUDIO);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 移除广播的音频
     *
     * @return true: 可移除， false：不可移除
     */
    public boolean audio_stopBroadcastAudioOwn() {
        RolePermission[] permissions = packPermission(RolePermission.STOP_BROADCAST_OWN_AUDIO);
        // Unlike the audio checks that take a userId, this one always passes 0L as the user id.
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 操作其他人的音频
     *
     * @return true: 可操作其他音频， false：不可操作其他音频
     */
    public boolean audio_operateOtherAudio(long userId) {
        // Pairs the AUDIO feature with BROADCAST_OTHERS_AUDIO for the given user, while
        // audio_operateOtherAudioOnly checks BROADCAST_OTHERS_AUDIO alone with 0L.
        RolePermission[] permissions = packPermission(RolePermission.AUDIO,
                RolePermission.BROADCAST_OTHERS_AUDIO);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 操作其他人的音频(角色权限)
     *
     * @return true: 可操作其他音频， false：不可操作其他音频
     */
    public boolean audio_operateOtherAudioOnly() {
        RolePermission[] permissions = packPermission(RolePermission.BROADCAST_OTHERS_AUDIO);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 是否可被其他人操作音频
     *
     * @return true: 可被其他人操作音频， false：不可被其他人操作音频
     */
    public boolean audio_canBeOperate(long userId) {
        // Same array as audio_broadcastAudio minus APPLY_BROADCAST_OWN_AUDIO.
        RolePermission[] permissions = packPermission(RolePermission.AUDIO,
                RolePermission.AUDIO_CAN_BE_BROADCASTED);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 是否可自动广播音频
     */
    public boolean audio_autoBroadcastAudio(long userId) {
        // Same array as audio_broadcastAudio minus AUDIO_CAN_BE_BROADCASTED.
        RolePermission[] permissions = packPermission(RolePermission.AUDIO,
                RolePermission.APPLY_BROADCAST_OWN_AUDIO);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 视频功能
     */
    public boolean video_VideoFeature(long userId) {
        RolePermission[] permissions = packPermission(RolePermission.VIDEO);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 广播视频
     *
     * @return true: 可广播视频， false：不可广播视频
     */
    public boolean video_broadcastVideo(long userId) {
        // This video check lists the VIDEO feature together with the video broadcast
        // permissions.
        RolePermission[] permissions = packPermission(RolePermission.VIDEO,
                RolePermission.VIDEO_CAN_BE_BROADCASTED,
                RolePermission.APPLY_BROADCAST_OWN_VIDEO);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 广播视频(角色权限)
     *
     * @return true: 可广播视频， false：不可广播视频
     */
    public boolean video_broadcastVideoOwn() {
        RolePermission[] permissions = packPermission(RolePermission.BROADCAST_OWN_VIDEO);
        // Passes 0L rather than a caller-given user, like the other video checks that take no
        // parameter.
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 移除广播的视频
     *
     * @return true: 可移除， false：不可移除
     */
    public boolean video_stopBroadcastVideoOwn() {
        RolePermission[] permissions = packPermission(RolePermission.STOP_BROADCAST_OWN_VIDEO);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 操作其他人的视频
     *
     * @return true: 可操作其他视频， false：不可操作其他视频
     */
    public boolean video_operateOtherVideo(long userId) {
        // Video counterpart of audio_operateOtherAudio: VIDEO plus BROADCAST_OTHERS_VIDEO in one
        // array.
        RolePermission[] permissions = packPermission(RolePermission.VIDEO,
                RolePermission.BROADCAST_OTHERS_VIDEO);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 操作其他人的视频(角色权限)
     *
     * @return true: 可操作其他视频， false：不可操作其他视频
     */
    public boolean video_operateOtherVideoOnly() {
        RolePermission[] permissions = packPermission(RolePermission.BROADCAST_OTHERS_VIDEO);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 是否可被其他人操作视频
     *
     * @return true: 可被其他人操作视频， false：不可被其他人操作视频
     */
    public boolean video_canBeOperate(long userId) {
        // Same array as video_broadcastVideo minus APPLY_BROADCAST_OWN_VIDEO.
        RolePermission[] permissions = packPermission(RolePermission.VIDEO,
                RolePermission.VIDEO_CAN_BE_BROADCASTED);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    /**
     * 主持人功能权限
     */
    public boolean presenter_CompereFeature() {
        // APPLY_PRESENTER is checked here with 0L; attender_showAwardPresenter checks the same
        // permission for the user who would receive the role.
        RolePermission[] permissions = packPermission(RolePermission.APPLY_PRESENTER);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 参会人按钮展示权限
     */
    public boolean attender_showParticipant() {
        // 查看参会人
        RolePermission[] permissions = packPermission(RolePermission.VIEW_PARTICIPANT);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 配置会议字幕权限
     */
    public boolean attender_showMeetingCharMenu() {
        // Checks the same CONFIG_MEETING_SUBTITLES permission as meetingSubtitles, but with 0L
        // instead of a caller-given user id.
        RolePermission[] permissions = packPermission(RolePermission.CONFIG_MEETING_SUBTITLES);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 参会人 - 改名权限
     */
    public boolean attender_RenameSelfFunc() {
        RolePermission[] permissions = packPermission(RolePermission.DISABLE_MODIFY_SELF_USER_INFO);
        // The permission in the array is a disabling one, so the engine's answer is inverted: true
        // when DISABLE_MODIFY_SELF_USER_INFO is not held, false when it is.
        return !rolePermissionEngine.hasPermissions(0L, permissions);
    }



    /**
     * 参会人改名功能展示权限（需同时可修改和查看用户信息）
     */
    public boolean attender_showRenameFunc(long userId) {
        // Both engine calls always run because each result is stored before combining. The method
        // returns true only when the user holds MODIFY_USER_INFO and VIEW_USER_INFO. Example:
        // modify true and view false gives false.
        RolePermission[] permissions01 = packPermission(RolePermission.MODIFY_USER_INFO);
        boolean b01 = rolePermissionEngine.hasPermissions(userId, permissions01);

        RolePermission[] permissions3 = packPermission(RolePermission.VIEW_USER_INFO);
        boolean b03 = rolePermissionEngine.hasPermissions(userId, permissions3);

        return b03 && b01;
    }

    /**
     * 踢人权限
     */
    public boolean attender_kickUser() {
        RolePermission[] permissions = packPermission(RolePermission.KICK_USER);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 创建分享权限, 有白板创建/应用共享创建 任意一项功能都可以创建分享
     */
    public boolean share_createShare() {
        // Two separate engine calls are joined with ||, so either creation permission is enough.
        // Example: CREATE_WHITEBOARD false and CREATE_APPSHARE true gives true. Putting both in
        // one array would instead leave the combining to hasPermissions.
        RolePermission[] permissions01 = packPermission(RolePermission.CREATE_WHITEBOARD);
        boolean b01 = rolePermissionEngine.hasPermissions(0L, permissions01);

        RolePermission[] permissions02 = packPermission(RolePermission.CREATE_APPSHARE);
        boolean b02 = rolePermissionEngine.hasPermissions(0L, permissions02);

        return b01 || b02;
    }

    /**
     * 屏幕共享
     */
    public boolean share_shareScreen() {
        // Screen sharing is gated by CONFIG_CREATE_APP_SHARE, which is a different permission from
        // the CREATE_APPSHARE checked by share_createAppshare and share_createShare.
        RolePermission[] permissions = packPermission(RolePermission.CONFIG_CREATE_APP_SHARE);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 白板功能权限
     */
    public boolean share_whiteBoard() {
        RolePermission[] permissions = packPermission(RolePermission.WHITEBOARD);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 创建白板权限
     */
    public boolean share_createWhiteBoard() {
        // Same single check as the first half of share_createShare.
        RolePermission[] permissions = packPermission(RolePermission.CREATE_WHITEBOARD);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 应用共享功能权限
     */
    public boolean share_appshare() {
        RolePermission[] permissions = packPermission(RolePermission.APPSHARE);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 创建应用共享权限
     */
    public boolean share_createAppshare() {
        // Same single check as the second half of share_createShare.
        RolePermission[] permissions = packPermission(RolePermission.CREATE_APPSHARE);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 标注白板权限
     */
    public boolean share_markWhiteBoard() {
        RolePermission[] permissions = packPermission(RolePermission.MARK_WHITEBOARD);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 保存白板权限
     */
    public boolean share_saveWhiteBoard() {
        RolePermission[] permissions = packPermission(RolePermission.SAVE_WHITEBOARD);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 关闭他人白板权限
     */
    public boolean share_closeOtherWhiteBoard() {
        RolePermission[] permissions = packPermission(RolePermission.CLOSE_OTHERS_WHITEBOARD);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 关闭他人应用共享权限
     */
    public boolean share_closeOtherAppShare() {
        RolePermission[] permissions = packPermission(RolePermission.CLOSE_OTHERS_APPSHARE);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 关闭他人媒体共享权限
     */
    public boolean share_closeOtherMediaShare() {
        RolePermission[] permissions = packPermission(RolePermission.CLOSE_OTHERS_MEDIASHARE);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 白板翻页权限
     */
    public boolean share_whiteBoardTurnPage() {
        RolePermission[] permissions = packPermission(RolePermission.WHITEBOARD_TURN_PAGE);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 广播本地布局
     */
    public boolean share_broadcastOwnLayout() {
        RolePermission[] permissions = packPermission(RolePermission.BROADCAST_OWN_LAYOUT);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }
    /**
     * app聊天功能权限
     */
    public boolean chat_ChatFeature() {
        // The chat checks from here down take no user id and always ask the engine with 0L.
        RolePermission[] permissions = packPermission(RolePermission.CHAT);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 公聊权限
     */
    public boolean chat_pubChatAllow() {
        RolePermission[] permissions = packPermission(RolePermission.OPERATE_PUBLIC_CHAT);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 私聊权限
     */
    public boolean chat_privateChatAllow() {
        RolePermission[] permissions = packPermission(RolePermission.OPERATE_PRIVATE_CHAT);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 配置他人公聊权限
     */
    public boolean enableUserChat() {
        // Concerns configuring other users' public chat, not whether the current user can post in
        // it; that is chat_pubChatAllow.
        RolePermission[] permissions = packPermission(RolePermission.CONFIG_OTHERS_PUBLIC_CHAT);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }
    /**
     * 在线邀请
     *
     * @return true ： 允许邀请，false：不允许
     */
    public boolean invitation_onLine() {
        // The invitation checks also pass 0L as the user id.
        RolePermission[] permissions = packPermission(RolePermission.ONLINE_INVITATION);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 电话邀请权限
     *
     * @return true ： 允许，false：不允许
     */
    public boolean invitation_phone() {
        RolePermission[] permissions = packPermission(RolePermission.PHONE_INVITATION);
        return rolePermissionEngine.hasPermissions(0L, permissions);
    }

    /**
     * 授予主讲
     *
     * @param userId      授予主讲的用户
     * @param awardUserId 被授予主讲的用户
     * @return true：可授予 false：不可授予
     */
    public boolean attender_showAwardPresenter(long userId, long awardUserId) {
        // The two calls check different users. The granter (userId) must hold
        // CONFIG_OTHERS_PRESENTER and the receiver (awardUserId) must hold APPLY_PRESENTER, and
        // both must be true. Example: granter true and receiver false gives false.
        RolePermission[] permissions01 = packPermission(RolePermission.CONFIG_OTHERS_PRESENTER);
        boolean b01 = rolePermissionEngine.hasPermissions(userId, permissions01);

        RolePermission[] permissions02 = packPermission(RolePermission.APPLY_PRESENTER);
        boolean b02 = rolePermissionEngine.hasPermissions(awardUserId, permissions02);

        return b01 && b02;
    }

    /**
     * @description 锁定会议室权限
     */
    public boolean roomLock(long userId) {
        // The meeting-setting checks from here down take the user id from the caller instead of
        // using 0L.
        RolePermission[] permissions = packPermission(RolePermission.LOCK_MEETING);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }
    /**
     * @description 当前会议会议字幕设置
     */
    public boolean meetingSubtitles(long userId) {
        RolePermission[] permissions = packPermission(RolePermission.CONFIG_MEETING_SUBTITLES);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }
    /**
     * @description 当前会议语音激励
     */
    public boolean voiceMotivation(long userId) {
        // Single check of OPERATE_VOICE_MOTIVATION for the given user.
        RolePermission[] permissions = packPermission(RolePermission.OPERATE_VOICE_MOTIVATION);
        return rolePermissionEngine.hasPermissions(userId, permissions);
    }

    private boolean verifyResult(byte[] bytes) {
        boolean b = true;
        for (byte aByte : bytes) {
            if (!(b && 1 == aByte)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the varargs array Java builds at each call site, so every check hands the engine its
     * own array. A call with no arguments would yield an empty array, not null.
     */
    private RolePermission[] packPermission(RolePermission... rolePermissions) {
        return rolePermissions;
    }
}
