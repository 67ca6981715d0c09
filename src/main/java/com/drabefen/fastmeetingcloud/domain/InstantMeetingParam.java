/*
 * Builds the parameter set for creating an instant meeting. getDefault fills in the name, the
 * invitee user ids and fixed values for the verify mode, the capacity of 3000 users, the template
 * and the meeting type.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.bravodex.clientcommon.beans.CompanyUserInfo;

import java.util.List;

public class InstantMeetingParam {

    public String password;
    public int maxUserCount;
    public String meetingName;
    public String chairPassword;
    public int verifyMode;
    public int meetingTemplate ;
    public long[] userList;
    public int meetingType;

    /**
     * 默认参数
     * @param meetingName 会议名字
     * @param userInfos 被邀请人列表
     */
    public static InstantMeetingParam getDefault(String meetingName, List<CompanyUserInfo> userInfos) {

        InstantMeetingParam instantMeetingParam = new InstantMeetingParam();
        instantMeetingParam.meetingName = meetingName;
        instantMeetingParam.verifyMode = 3;
        // A null invitee list leaves userList null rather than an empty array.
        if(userInfos != null){
            instantMeetingParam.userList = new long[userInfos.size()];
            for(int i = 0; i < userInfos.size(); i++){
                // Ids are copied in list order, so userList[i] matches userInfos.get(i).
                instantMeetingParam.userList[i] = userInfos.get(i).getUserId();
            }
        }
        instantMeetingParam.maxUserCount = 3000;
        instantMeetingParam.meetingTemplate = 3;
        instantMeetingParam.meetingType = 1;

        return instantMeetingParam;
    }
}
