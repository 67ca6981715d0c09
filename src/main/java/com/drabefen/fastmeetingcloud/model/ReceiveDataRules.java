/*
 * Decides whether incoming video may be received, using a stored receive-type setting, the current
 * network type and a foreground flag, and broadcasts changes to that decision. The setting is read
 * and written through XmlUtil on every call rather than held in a field. isReceiveVideo checks the
 * setting against NetUtils.getNetType, and isReceiveVideoEnable also requires the foreground flag
 * set by setAppForeground. notifyReceiveVideoTypeChanged pushes the result to VideoModel and posts
 * a BaseDto event, and showGotoSettingDialog gives the user a path to the settings dialog.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 接收音视频规则, 根据是否在前台再次判断
 */
public class ReceiveDataRules {

    private static final String TAG = "ReceiveDataRules";

    /**
     * Starts as true, so video is allowed before any foreground change is reported.
     */
    private static boolean isAppForeground = true;

    private ReceiveDataRules() {

    }

    /**
     * 标识应用程序是否在前台
     *
     * @param isForeground 是否在前台
     */
    public static void setAppForeground(boolean isForeground) {
        isAppForeground = isForeground;
    }

    public static boolean isAppForeground() {
        return isAppForeground;
    }

    // 是否可接收视频
    public static boolean isReceiveVideoEnable() {
        // Both conditions must hold; for example, type 1 on Wi-Fi while the app is in the
        // background gives false.
        return isReceiveVideo(getReceiveType()) && isAppForeground();
    }

    /**
     * 判断本地接收规则
     *
     * @return true: 本地禁止接收; false: 本地未禁止接收
     */
    public static boolean isLocalReceiveVideoDisable() {
        return XmlUtil.getReceiveVideo(ApplicationInstance.getInstance().getApplicationContext()) == 0;
    }

    public static boolean receiveVideoWifiOnly() {
        return XmlUtil.getReceiveVideo(ApplicationInstance.getInstance().getApplicationContext()) == 1;
    }

    public static boolean receiveVideoWifiAndData() {
        return XmlUtil.getReceiveVideo(ApplicationInstance.getInstance().getApplicationContext()) == 2;
    }

    /**
     * 设置接收视频规则
     *
     * @param newType 新的设置接收视频类型
     */
    public static void setReceiveType(int newType) {
        XmlUtil.setReceiveVideo(ApplicationInstance.getInstance().getApplicationContext(), newType);
    }

    /**
     * 获取接收音视频规则
     *
     * @return 用户设置的自己的接收音视频规则
     */
    public static int getReceiveType() {
        return XmlUtil.getReceiveVideo(ApplicationInstance.getInstance().getApplicationContext());
    }

    /**
     * 设置完接收视频类型 发送广播及通知
     *
     * @param receiveType 接收视频类型
     */
    public static void notifyReceiveVideoTypeChanged(int receiveType) {
        // Evaluates the type it is given instead of the stored one, so it does not depend on
        // setReceiveType having run first; the result still depends on the network at the time of
        // the call.
        boolean isCanReceiveVideo = isReceiveVideo(receiveType);
        notifyReceiveVideoTypeChanged(isCanReceiveVideo);
    }

    public static void notifyReceiveVideoTypeChanged(boolean isCanReceiveVideo) {
        VideoModel.getInstance().broadcastVideoReceiveState(isCanReceiveVideo);
        // VideoModel and EventBus subscribers both receive the same boolean.
        EventBus.getDefault().post(new BaseDto(BaseDto.VIDEO_ENABLE_CHANGED, isCanReceiveVideo));
    }

    private static boolean isReceiveVideo(int receiveVideoType) {
        boolean isCanGetData = false;
        // Read once, so every case compares against the same network snapshot.
        int netType = NetUtils.getNetType();
        switch (receiveVideoType) {
            // Type 2 allows any network type except -1, type 1 allows only
            // ConnectivityManager.TYPE_WIFI, type 0 never allows, and any other stored value
            // allows video regardless of network. For example, type 1 on mobile data gives false.
            case 2:
                if (netType != -1) {
                    isCanGetData = true;
                }
                break;
            case 1:
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    isCanGetData = true;
                }
                break;
            case 0:
                break;
            default:
                // 默认允许接收视频
                isCanGetData = true;
                break;
        }
        return isCanGetData;
    }

    public static void showGotoSettingDialog(final Context context) {
        int messageId;
        // The tip asking the user to change receive rules appears only when video is currently not
        // receivable and the device is not on a mobile network; otherwise the other tip is used.
        if (ReceiveDataRules.isReceiveVideoEnable()
                || NetUtils.isMobileNetwork()) {
            messageId = R.string.hst_can_not_broadcast_video_tip;
        } else {
            messageId = R.string.hst_change_receive_rules_tip;
        }
        DoubleButtonDialog dialog = new DoubleButtonDialog(context, R.string.hst_warn, messageId, R.string.hst_cancel, R.string.hst_goto_setting);
        dialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                // Dismisses the warning first, then opens SettingDialog laid out for the current
                // screen orientation.
                dialog.dismiss();

                boolean isPortrait = ScreenUtils.isPortrait(context);
                new SettingDialog(context, isPortrait).show();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
}
