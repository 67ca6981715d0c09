/*
 * Declares video control for local and remote users: applying for, opening, switching and closing
 * video, approving or refusing applications, and local preview. It also covers full-screen display
 * of one VideoInfo, moving a video to the front and per-user receive settings. Request methods
 * report their outcome as an int instead of throwing, and one switchVideoState overload also takes
 * a VideoChannel. Listeners added through addListener are VideoModelListener instances, and
 * removeListener takes them off again.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public interface IVideoModel {

    /**
     * 关闭本地视频
     */
    int closeVideo();

    /**
     * 根据角色权限自动判断，申请、打开、关闭视频
     */
    int switchVideoState(BaseUser user, VideoChannel videoChannel);

    /**
     * 根据角色权限自动判断，申请、打开、关闭视频
     */
    int switchVideoState(BaseUser user);

    /**
     * 申请播放视频
     */
    int applyOpenVideo();

    /**
     * 打开指定用户的视频
     */
    int openRemoteVideo(BaseUser user);

    /**
     * 同意或者拒绝视频申请
     */
    int agreeOrDisAgreeApply(BaseUser user, boolean isAgree);

    /**
     * 关闭远端视频（关闭之前开启的视频或者拒绝申请）
     */
    int closeRemoteVideo(BaseUser user);

    /**
     * 放弃视频申请
     */
    int abandonApply();

    /**
     * 是否开启本地预览
     */
    boolean isEnabledPreview();

    /**
     * 设置是否需要接收关闭用户的视频
     */
    void setReceiveVideo(int userId, boolean isReceive);

    /**
     * 全屏显示指定用户的视频
     *
     * @param videoInfo     视频信息
     * @param fullScreen    true：全屏    false：非全屏
     */
    void setVideoFullScreen(VideoInfo videoInfo, boolean fullScreen);

    /**
     * 取消全屏显示
     */
    boolean cancelFullVideo();

    /**
     * 是否有全屏显示
     *
     * @return true:有全屏显示
     */
    boolean hasFullScreenVideo();

    /**
     * 获取当前全屏视频的信息
     */
    VideoInfo getFullScreenVideoInfo();

    /**
     * 关闭本地预览
     */
    boolean closePreviewLocalVideo();

    /**
     * 播放预览
     */
    boolean startPreviewLocalVideo();

    /**
     * 预览放置到第一
     */
    void changeVideoToFirst(VideoInfo videoInfo);

    void addListener(VideoModelListener listener);

    void removeListener(VideoModelListener listener);
}
