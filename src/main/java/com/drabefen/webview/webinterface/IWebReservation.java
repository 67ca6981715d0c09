/*
 * The start values include the user's token, nickname and id, and the page can ask for its
 * invitation to be copied or shared.
 */
package com.drabefen.webview.webinterface;

/**
 * The "createMeeting" page: schedule (reserve) a meeting.
 */
public interface IWebReservation {

    void callJsInitPage(String token, String nickName, String interfaceDomain, String oauthVerify, Long userId);

    void initPage();

    void back();

    void copyInvitation(String invitation);

    void popMeetingShare(String shareContent);
}
