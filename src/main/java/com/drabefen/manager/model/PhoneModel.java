/*
 * Places, hangs up and lists outbound phone calls that bring users into the meeting, and passes
 * the conference's phone events to one registered callback. Requests go straight to the
 * MeetingRoomConfState, which must first be set through setMeetingRoomConfStateAndActivity. The
 * single-user and list overloads each end as one array passed to a single call. Each on...CallBack
 * method logs the event and forwards it unchanged when a callback is registered, on the thread
 * that called it. The integer constants name call status codes as labeled.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhoneModel {
    private static final String TAG = "PhoneModel";
    public static final int CALL_OUT_SUCCESS = 0;  //拨号成功
    public static final int CALL_ACCEPT = 801;     //对方接听
    public static final int CALL_HANGUP = 800;     //挂断
    public static final int CALL_ING = 802;        //拨号中
    public static final int CALL_HANGUP_ING = 804; //挂断中
    public static final int CALL_HANGUP_FAIL = 805; //挂断失败无应答
    public static final int CALL_ERROR = 803;     //拨号异常
    public static final int CALL_OUT_ERROE = 816;
    public static final int INSUFFICIENT_NUMBER_OF_DIALING_PATHS = 808;  // 拨号路数不足
    public static final int CALL_NUMBER_OF_DIALING_PATHS = 809; //拨号数超过限制
    public static final int REPEAT_CALL = 810; //重复被叫
    private MeetingRoomConfState meetingRoomConfState;
    private OnPhoneInvitationCallBack phoneInvitationCallBack;
    private static PhoneModel instance;
    /**
     * Starts with no activity; setMeetingRoomConfStateAndActivity attaches one through a weak
     * reference, so the handler does not keep the activity alive.
     */
    private BaseUiHandler uiHandler = new BaseUiHandler(null);

    private PhoneModel() { }

    public static PhoneModel getInstance() {
        if (instance == null) {
            instance = new PhoneModel();
        }

        return instance;
    }

    /**
     * Package-private, so only classes in this package wire in the conference state and activity.
     */
    void setMeetingRoomConfStateAndActivity(MeetingRoomConfState meetingRoomConfState
            , WeakReference<Activity> activityRef) {
        this.meetingRoomConfState = meetingRoomConfState;
        uiHandler.setAttachedActivity(activityRef);
    }

    /**
     * One callback at a time; setting another replaces it, and removeOnPhoneInvitationCallBack
     * stops delivery.
     */
    public void setOnPhoneInvitationCallBack(OnPhoneInvitationCallBack callBack) {
        phoneInvitationCallBack = callBack;
    }

    public void removeOnPhoneInvitationCallBack() {
        phoneInvitationCallBack = null;
    }

    //call outside,单个用户通过电话外呼的方式进入会议
    public void callInvitation(CallUserInfo callUserInfo, int callType) {
        // A single user is wrapped in a one-element array so both overloads use the same
        // conference call.
        CallUserInfo[] userInfos = new CallUserInfo[]{callUserInfo};
        meetingRoomConfState.callInvitation(userInfos, callType);
    }

    //call outside ,list<>--- 批量拨号
    public void callInvitation(ArrayList<CallUserInfo> listUserInfo, int callType) {
        CallUserInfo callUserInfo;
        // The loop only logs each user's id and phone number; the whole list is then sent in one
        // call, and an empty list sends an empty array.
        for (int i = 0; i < listUserInfo.size(); i++) {
            callUserInfo = listUserInfo.get(i);
            Logger.info(TAG, "callUserInfo =" + callUserInfo.id + ",phone:" + callUserInfo.userPhoneNumber);
        }
        CallUserInfo[] userInfos = listUserInfo.toArray(new CallUserInfo[0]);
        meetingRoomConfState.callInvitation(userInfos, callType);
    }

    //hangUp,挂断电话
    public void hangUp(CallUserInfo callUserInfo, int callType) {
        CallUserInfo[] userInfos = new CallUserInfo[]{callUserInfo};
        meetingRoomConfState.hangUp(userInfos, callType);
    }

    //hangUp挂断电话
    public void hangUp(ArrayList<CallUserInfo> listUserInfo, int callType) {
        Logger.info(TAG, "hangUp : listSize" + listUserInfo.size());
        CallUserInfo[] userInfos = listUserInfo.toArray(new CallUserInfo[0]);
        meetingRoomConfState.hangUp(userInfos, callType);
    }

    //查询电话状态
    public void callList(long userid, long conftID, int callType) {
        // The log labels the second argument as the room id.
        Logger.info(TAG, "callList : userId" + userid + ",roomId :" + conftID + ",callType" + callType);
        meetingRoomConfState.callList(userid, conftID, callType);
    }

    public void onCallInvitationCallBack(ArrayList<CallUserInfo> list) {
        // list.size() is read before the callback check, so the list is used even when no callback
        // is registered.
        Logger.info(TAG, "onCallInvitationCallBack : listSize" + list.size());
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onCallInvitationCallBack(list);
        }
    }

    public void onHangUpCallBack(CallUserInfo callUserInfo) {
        Logger.info(TAG, "onHangUpCallBack : userInfo:" + callUserInfo.userNickname);
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onHangUpCallBack(callUserInfo);
        }
    }

    //拨号状态回调
    public void onStateCallBack(CallUserInfo callUserInfo) {
        // Nickname, phone number and status are logged on separate lines before forwarding.
        Logger.info(TAG, "onStateCallBack : userInfo:" + callUserInfo.userNickname);
        Logger.info(TAG, "onStateCallBack : userInfo:" + callUserInfo.userPhoneNumber);
        Logger.info(TAG, "onStateCallBack : userInfo:" + callUserInfo.callStatus);
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onStateCallBack(callUserInfo);
        }
    }

    //查询所有的外呼列表
    public void onCallListCallBack(CallUserInfo callUserInfo) {
        // Called once per entry of the outbound call list, each with a single CallUserInfo.
        Logger.info(TAG, "onCallListCallBack : userInfo:" + callUserInfo.userNickname);
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onCallListCallBack(callUserInfo);
        }
    }




    /**
     * Every method here is called only while the callback is registered, on the thread that
     * invoked the matching PhoneModel method.
     */
    public interface OnPhoneInvitationCallBack {
        void onCallInvitationCallBack(ArrayList<CallUserInfo> infos);
        void onHangUpCallBack(CallUserInfo info);
        void onStateCallBack(CallUserInfo callInfo);
        //查询当前所有的外呼通讯录
        void onCallListCallBack(CallUserInfo info);


    }
}
