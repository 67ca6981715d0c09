/*
 * The callJs methods push start values and the start result to the page. The other methods carry
 * the page's requests, each naming the room it concerns by roomId.
 */
package com.drabefen.webview.webinterface;

/**
 * The "meetingDetail" page of a scheduled meeting.
 */
public interface IWebMeetingDetail {

    void callJsStartMeetingResult(int statusCode);

    void callJsInitPage(String token, Long room, int openAudio, int openCamera, String interfaceDomain, String oauthVerify, Long userId);

    void initPage();

    void back();

    void startMeeting(Integer roomId);

    void cancelStartup(Integer roomId);

    void copyInvitation(String invitation);

    void popMeetingShare(String shareContent);

    void editMeeting(Integer roomId);
}
