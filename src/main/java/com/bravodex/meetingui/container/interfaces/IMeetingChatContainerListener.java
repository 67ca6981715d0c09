/*
 * Callbacks a chat container uses to get attendees, filtered users, chat permission, the local
 * user and processed input text from its host.
 */
package com.bravodex.meetingui.container.interfaces;

import android.text.Editable;

import com.ixrodor.meeting.entities.BaseUser;

import java.util.List;

public interface IMeetingChatContainerListener {

    List<BaseUser> getAttendeeData();

    List<BaseUser> getSearchUserData(String filter);

    boolean getChatPermission();

    int getContainPrivateChatTarget(String filter);

    BaseUser getLocalUser();

    StringBuilder getProcessInputStr(BaseUser targetUser,Editable input);
}
