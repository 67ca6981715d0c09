/*
 * Declares the share tabs of the meeting and how they are handled: opening whiteboards from an
 * empty page, a server file or a local path, switching, closing by id, type or user, and the
 * surfaces on which media and screen shares are shown. The model also starts and stops local
 * screen sharing, sends vote answers, and hands out the document manager and the whiteboard
 * operation. Tabs are BaseShareBean objects addressed by id, and ShareModelListener instances hear
 * of changes.
 */
package com.ixrodor.meeting.interfaces;

import android.app.Notification;
import android.content.Intent;
import android.view.SurfaceView;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataType;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.List;

/**
 * Share tabs of the meeting (whiteboards, screen share, media share, votes): opening, switching,
 * closing and the receive surfaces. int results are 0 on success, -2 without permission and -5
 * for an unknown tab.
 */
public interface IShareModel {

    /**
     * Folder where whiteboard files are kept; pictures on a whiteboard are loaded from under it.
     */
    void setWhiteBoardFolderPath(String whiteBoardFolderPath);

    String getWhiteBoardFolderPath();

    /**
     * maxNum caps the number of whiteboards that may be open.
     */
    void setWhiteboardNumLimit(int maxNum);

    List<BaseShareBean> getShareBeans();

    BaseShareBean getShareBean(long id);

    /**
     * Counts the open tabs whose type equals the given DataType.
     */
    int getDataTypeCount(DataType type);

    BaseShareBean getActiveShareBean();

    DataType getActiveShareType();

    /**
     * Switches by id with no result; the overload taking a bean reports success as a boolean.
     */
    void switchShareTab(long id);

    boolean switchShareTab(BaseShareBean bean);

    /**
     * Returns -5 when no tab has this id.
     */
    int closeShareTab(long id);

    /**
     * Closes every tab of the given type.
     */
    void closeShareTab(DataType type);

    void closeShareTabByUser(long userId);

    void closeAllShareTab();

    /**
     * Whiteboard opening reports its outcome through the given WbCreateListener.
     */
    void openEmptyWb(String defWbName, WbCreateListener l);

    void openServerWb(WbFileListItem item, WbCreateListener l);

    void openLocalWb(String path, WbCreateListener l);

    /**
     * Surfaces for the media share; changeMediaSurface swaps in a new view for one already set.
     */
    void setMediaSurface(SurfaceView view);

    void changeMediaSurface(SurfaceView view);

    /**
     * The same pair of calls for the screen share surface.
     */
    void setVncSurface(SurfaceView view);

    void changeVncSurface(SurfaceView view);

    /**
     * Options used by startScreenSharing.
     */
    void setScreenShareOptions(ScreenShareOptions screenShareOptions);

    /**
     * resultCode and data are the result of the system screen-capture request; the notification is
     * shown while sharing runs.
     */
    int startScreenSharing(int resultCode, Intent data, Notification notification);

    int stopScreenSharing();

    boolean isScreenSharing();

    void addScreenSharingCreateListener(ScreenSharingCreateListener listener);

    void removeScreenSharingCreateListener(ScreenSharingCreateListener listener);

    /**
     * bGiveUp true sends an abstention.
     */
    int sendVotingResults(long voteId, boolean bGiveUp, VoteItemResult[] itemResults);

    /**
     * Starts or stops receiving the video of the screen and media shares.
     */
    void setReceiveVideo(boolean receive);

    <T extends IShareDocManager> T getShareDocManager();

    <T extends IWhiteBoardOperation> T getWhiteBoardOperation();

    /**
     * Listeners hear of tab changes.
     */
    void addListener(ShareModelListener l);

    void removeListener(ShareModelListener l);
}
