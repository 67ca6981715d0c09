/*
 * Static shortcuts for per-meeting settings: whether the camera is needed, taken from
 * MeetingModel; the mark-guide flag, through XmlUtil; a node id saved per room; and the VNC share
 * resolution. The last two are kept through ShareUtil under the application context.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ShareUtil;

/**
 * 说明 : 工具类
 */
public class MeetingUtils {

    public static boolean isNeedOpenCamera() {
        // Any meeting not marked audio-only needs the camera.
        return !MeetingModel.getInstance().isAudioMeeting();
    }


    /**
     * 判断是否展示标注操作引导
     */
    public static boolean shouldShowMarkGuide() {
        // The guide is shown until setMarkGuideHaveShow stores true, after which this returns
        // false.
        return !XmlUtil.getMarkGuide(ApplicationInstance.getInstance().getApplicationContext());
    }

    /**
     * 设置标注引导已经展示过
     */
    public static void setMarkGuideHaveShow() {
        XmlUtil.setMarkGuide(ApplicationInstance.getInstance().getApplicationContext(), true);
    }

    /**
     * 通过RoomId移除NodeId
     */
    public static void clearRoomNodeId(long roomId) {
        // The room id in decimal is the storage key, so room 1001 lives under "1001"; set, get and
        // clear must use the same id.
        ShareUtil.removeShare(ApplicationInstance.getInstance().getApplicationContext(), String.valueOf(roomId));
    }

    /**
     * 通过roomId保存NodeId到本地
     */
    public static void setRoomNodeIdByRoomId(long roomId, String nodeId) {
        ShareUtil.setShare(ApplicationInstance.getInstance().getApplicationContext(), String.valueOf(roomId), nodeId);
    }

    /**
     * 通过roomId获取NodeId
     */
    public static String getRoomNodeId(long roomId) {
        // Returns null when no node id was saved for this room or it was cleared.
        return ShareUtil.getString(ApplicationInstance.getInstance().getApplicationContext(), String.valueOf(roomId), null);
    }

    /**
     * 设置 VNC 分享的分辨率
     *
     * @param resolution 分辨率类型，只接受 0 或 1，其他值按 1 保存
     */
    public static void setVncShareResolution(int resolution) {

        // Example: 5 or -1 is saved as 1; only 0 is kept as 0.
        if (resolution != 0 && resolution != 1) {
            resolution = 1;
        }
        ShareUtil.setShare(ApplicationInstance.getInstance().getApplicationContext(), "Resolution", resolution);
    }

    /**
     * 获取 VNC 分享的分辨率
     *
     * @return 分辨率类型
     */
    public static int getVncShareResolution(int defValue) {
        // Returns defValue until setVncShareResolution has stored a value under "Resolution".
        return ShareUtil.getInt(ApplicationInstance.getInstance().getApplicationContext(), "Resolution", defValue);
    }
}
