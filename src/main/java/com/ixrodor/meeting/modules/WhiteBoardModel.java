/*
 * Manages a meeting's whiteboards. Blank, server and local-file boards are opened through a native
 * whiteboard core once a share-right request is granted, and each board is kept as a tab in the
 * share model. init must run after initRelatedModel, because it reads the share model to set the
 * core's parent directory. init also starts a worker thread whose handler receives the core's
 * notifications from WhiteBoardNotify, and handleMessage dispatches them by code on that thread.
 * All open requests share one isWbCreating flag, and a local non-image file first gets a
 * placeholder tab that coverTemporaryWb later gives to the converted document.
 */
package com.ixrodor.meeting.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.FileShareUtils;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.WBCore;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements Handler.Callback so the handler built in init delivers every core notification to
 * handleMessage on the worker thread.
 */
public class WhiteBoardModel extends ModelBase implements Handler.Callback {
    private static final String TAG = "WhiteBoardModel";

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes. openLocalWb rejects a file of this size or larger, so a
     * file of exactly 31,457,280 bytes fails with code 5.
     */
    private static final int FILE_SIZE_LIMIT = 30 * 1024 * 1024;

    /**
     * 白板图片的本地目录
     */
    private static String WHITE_BOARD_PICTURE_FOLDER_PATH;

    /**
     * Id given to a placeholder tab while its local file is converted. closeWb cancels the
     * converter for a board with this id instead of closing it in the core, and coverTemporaryWb
     * overwrites it with the core's id.
     */
    static final int TEMPORARY_ID = -256;

    /**
     * 空白白板的计数
     */
    private int emptyWhiteBoardCount = 0;

    /**
     * The one native core used for every board. init wires its notifier, folder and parent GUID,
     * and release destroys it.
     */
    private final WBCore wbCore = new WBCore();
    /**
     * Handler on workThread. PreDeleteTask posts its delayed batch here, so batched deletions run
     * on the same thread as handleMessage.
     */
    Handler workHandler;
    private HandlerThread workThread;
    private ShareModel shareModel;
    private IMeetingModelInner meetingModelInner;
    private IUserModelInner userModelInner;
    /**
     * Set when a share-right request for a new board is sent, and cleared in that request's result
     * callback or in release. While it is set, each open method returns without calling its
     * listener.
     */
    private boolean isWbCreating;
    /**
     * Created on the first code 24 message and reused afterwards.
     */
    private PreDeleteTask preDeleteTask;

    /**
     * Holds the scale and decode modes applied to new boards and performs all drawing and redraws.
     */
    private final WhiteBoardOperator whiteBoardOperation = new WhiteBoardOperator(this);
    private final WhiteBoardConverter whiteBoardConverter = new WhiteBoardConverter(this);

    /**
     * Static, so it applies to every instance. When it is set before init, init keeps this path
     * instead of the default.
     */
    public static void setWhiteBoardFolderPath(String path) {
        WHITE_BOARD_PICTURE_FOLDER_PATH = path;
    }

    public static String getWhiteBoardFolderPath() {
        return WHITE_BOARD_PICTURE_FOLDER_PATH;
    }

    @Override
    public void initRelatedModel() {
        shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
        userModelInner = (IUserModelInner) getProxy().queryInterface("USER_MODEL");
        meetingModelInner = (IMeetingModelInner) getProxy().queryInterface("MEETING_MODEL");
    }

    @Override
    public void init() {
        // Defaults to the app's internal files directory with a trailing slash. Because the field
        // is static, the default is computed only once.
        if (WHITE_BOARD_PICTURE_FOLDER_PATH == null) {
            WHITE_BOARD_PICTURE_FOLDER_PATH = getProxy().getContext().getFilesDir().getAbsolutePath() + "/";
        }

        // The thread is started before its looper is read for the handler, so notifications posted
        // to workHandler are processed there in arrival order.
        workThread = new HandlerThread("white_board_thread");
        workThread.start();

        workHandler = new Handler(workThread.getLooper(), this);
        wbCore.setNotify(new WhiteBoardNotify(workHandler));
        wbCore.setWBFolder(WHITE_BOARD_PICTURE_FOLDER_PATH);
        // The core's parent directory is the share document manager's root directory GUID, which
        // is why shareModel must already be set.
        wbCore.setParentGuid(shareModel.getShareDocManager().getRootDirGuid());

        whiteBoardConverter.init();
        whiteBoardOperation.init();
    }

    @Override
    public void release() {
        // Pending messages, including a delayed PreDeleteTask batch, are dropped before the thread
        // quits, so queued deletions are not applied.
        workHandler.removeCallbacksAndMessages(null);
        workThread.quit();

        if (wbCore != null) {
            wbCore.destroy();
        }

        whiteBoardOperation.release();
        whiteBoardConverter.release();
        // Cleared so a request that was still pending at release does not make later open calls
        // return early.
        isWbCreating = false;
    }

    public IWhiteBoardOperation getWhiteBoardOperation() {
        return whiteBoardOperation;
    }

    /**
     * 打开一个空白白板
     *
     * @param name     用户自定义名称
     * @param callback 内部会创建白板操作结果回调
     */
    void openEmptyWb(final String name, final WbCreateListener callback) {
        // A request already in flight makes this return silently: the listener gets neither
        // onWbCreated nor onWbCreateFailed.
        if (isWbCreating) {
            Log.i(TAG, "openEmptyWb , A whiteboard is being created");
            return;
        }

        isWbCreating = true;
        // The board is opened only after the permission engine answers. A result of 0 means
        // granted; any other result is passed to the listener unchanged as the failure code.
        final RolePermissionEngine.ObserverWrapper observer = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int result, long userId, long msgType, long errorCode, long token) {
                Log.i(TAG, "openEmptyWb , result = " + result);
                isWbCreating = false;

                if (0 == result) {

                    // The counter rises only on a granted request and before the core opens the
                    // board, so names run "WhiteBoard 1", "WhiteBoard 2", and a failed open still
                    // uses up a number.
                    emptyWhiteBoardCount++;

                    String wbName = name == null ? "WhiteBoard" : name;
                    wbName += " " + emptyWhiteBoardCount;

                    wbCore.setAccessMode(65535L);
                    // A blank board is opened by passing the name where a path would go, with no
                    // size and 0 bytes. The permission token becomes the tab's right index.
                    long dwWbId = wbCore.openLocalFile(userId, token, wbName, null, 0L);
                    Log.i(TAG, "openEmptyWb ,userId = " + userId + ", dwWbId = " + dwWbId);
                    // Only a positive id is success. Otherwise the granted right is released with
                    // the same request type 6 and token, and the listener gets code 1.
                    if (dwWbId > 0) {
                        WhiteBoard wb = addWb(userId, dwWbId, wbName, 1, (int) token);
                        shareModel.switchShareTab(wb);
                        // The tab is added and brought to front before broadcast right is
                        // requested and the listener is told.
                        meetingModelInner.requestBroadcastRight();
                        callback.onWbCreated(wb);
                    } else {
                        // release the share right
                        shareModel.releaseShareRight(userId, (byte) 6, (int) token);
                        callback.onWbCreateFailed(1);
                    }
                } else {
                    callback.onWbCreateFailed(result);
                }
            }
        };
        // All three open methods send operate 1, request type 6 and right index 0 for the local
        // user. Type 6 matches the type used in releaseShareRight.
        observer.setOperate((byte) 1);
        observer.setRequestType((byte) 6);
        observer.setRightIndex(0L);
        observer.setUserId(userModelInner.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    /**
     * 从服务器打开一个白板
     *
     * @param item     白板文件的信息
     * @param callback 白板操作结果回调
     */
    void openServerWb(final WbFileListItem item, final WbCreateListener callback) {
        if (item == null) {
            callback.onWbCreateFailed(1);
            return;
        }

        // A board already open under the same file GUID is brought to front and reported as
        // created, with no new right request.
        WhiteBoard wb = shareModel.getWhiteBoardByGuid(item.guidFile);
        if (wb != null) {
            shareModel.switchShareTab(wb);
            callback.onWbCreated(wb);
            return;
        }

        // Checked after the duplicate lookup, so re-showing an open board still works while
        // another creation is pending.
        if (isWbCreating) {
            Log.i(TAG, "openServerWb , A whiteboard is being created");
            return;
        }

        isWbCreating = true;
        final RolePermissionEngine.ObserverWrapper observer = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int result, long userId, long msgType, long errorCode, long token) {
                Log.i(TAG, "openServerWb , result = " + result);
                isWbCreating = false;

                if (0 == result) {
                    wbCore.setAccessMode(65535L);
                    // The core receives the server item itself, and the tab title is the item's
                    // file name.
                    long dwWbId = wbCore.openServerFile(userId, token, item);
                    Log.i(TAG, "openServerWb , dwWbId = " + dwWbId);
                    if (dwWbId > 0) {
                        WhiteBoard wb = addWb(userId, dwWbId, item.wszFileName, 1, (int) token);
                        shareModel.switchShareTab(wb);
                        meetingModelInner.requestBroadcastRight();
                        callback.onWbCreated(wb);
                    } else {
                        // release the share right
                        shareModel.releaseShareRight(userId, (byte) 6, (int) token);
                        callback.onWbCreateFailed(1);
                    }
                } else {
                    callback.onWbCreateFailed(result);
                }
            }
        };
        observer.setOperate((byte) 1);
        observer.setRequestType((byte) 6);
        observer.setRightIndex(0L);
        observer.setUserId(userModelInner.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    /**
     * 打开一个本地白板:
     * 主要分2种情况:
     * 1、本地图片，直接打开.
     * 2、其余支持的文件类型，都会走转换器.
     *
     * @param wszFilePath 本地文件路径
     * @param callback    白板操作结果回调
     */
    void openLocalWb(final String wszFilePath, final WbCreateListener callback) {
        // Checks run in a fixed order, each with its own listener code: null 1, missing 3, empty
        // 4, too large 5, unsupported type 2, converter busy 6. All of them run before any right
        // is requested.
        if (wszFilePath == null) {
            callback.onWbCreateFailed(1);
            return;
        }

        // 检测文件是否存在
        final File file = new File(wszFilePath);
        if (!file.exists()) {
            callback.onWbCreateFailed(3);
            return;
        }

        if (file.length() <= 0) {
            callback.onWbCreateFailed(4);
            return;
        }
        // 文件大小不能超过30M
        if (file.length() >= FILE_SIZE_LIMIT) {
            callback.onWbCreateFailed(5);
            return;
        }

        // 检测系统是否支持该文件类型
        final int type = FileShareUtils.isSupportFileType(file.getName());
        if (type == 0) {
            callback.onWbCreateFailed(2);
            return;
        }

        // A type 2 file is refused with code 6 while the converter is already running.
        if (type == 2 && whiteBoardConverter.isRunning()) {
            callback.onWbCreateFailed(6);
            return;
        }

        // 请求设备权限
        if (isWbCreating) {
            Log.i(TAG, "openLocalWb , A whiteboard is being created");
            return;
        }

        isWbCreating = true;
        final RolePermissionEngine.ObserverWrapper observer = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int result, long userId, long msgType, long errorCode, long token) {
                Log.i(TAG, "openLocalWb , result = " + result);
                isWbCreating = false;

                // The picture or conversion path runs inside the permission callback, using the
                // granted user id and token.
                if (0 == result) {
                    if (type == 1) {
                        openWbFromLocalPictureReal(wszFilePath, userId, token, callback);
                    } else {
                        openTemporaryWb(file, userId, token, callback);
                    }
                } else {
                    callback.onWbCreateFailed(result);
                }
            }
        };
        observer.setOperate((byte) 1);
        observer.setRequestType((byte) 6);
        observer.setRightIndex(0L);
        observer.setUserId(userModelInner.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    /**
     * 通过本地的图片打开白板
     */
    private void openWbFromLocalPictureReal(final String wszFilePath, final long userId, final long token, final WbCreateListener callback) {
        // inJustDecodeBounds reads only the width and height, so decodeFile normally returns null.
        // The recycle check covers a non-null result.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(wszFilePath, options);

        WbData.Size imgSize = new WbData.Size();
        imgSize.cx = options.outWidth;
        imgSize.cy = options.outHeight;
        if (null != bmp) {
            bmp.recycle();
        }

        wbCore.setAccessMode(65535L);

        // The byte size passed is width × height × 4; for example, a 1920 × 1080 image gives
        // 8,294,400. The tab has no title, and it keeps the file path through setLocalPath.
        long dwWbId = wbCore.openLocalFile(userId, token, wszFilePath, imgSize, imgSize.cx * imgSize.cy * 4);
        Log.i(TAG, "openWbFromLocalPictureReal , dwWbId = " + dwWbId);
        if (dwWbId > 0) {
            WhiteBoard wb = addWb(userId, dwWbId, null, 1, (int) token);
            wb.setLocalPath(wszFilePath);
            shareModel.switchShareTab(wb);
            meetingModelInner.requestBroadcastRight();
            callback.onWbCreated(wb);
        } else {
            // release the share right
            shareModel.releaseShareRight(userId, (byte) 6, (int) token);
            callback.onWbCreateFailed(1);
        }
    }

    /**
     * 通过本地文件打开白板
     */
    private void openTemporaryWb(final File file, final long userId, final long token, final WbCreateListener callback) {
        // The tab gets TEMPORARY_ID instead of a core id, and the listener is told of success
        // before conversion starts. Broadcast right is requested only later, in coverTemporaryWb.
        final WhiteBoard wb = addWb(userId, TEMPORARY_ID, file.getName(), 1, (int) token);
        shareModel.switchShareTab(wb);
        callback.onWbCreated(wb);
        whiteBoardConverter.start(wb, file.getPath());
    }

    /**
     * The converted document covers the placeholder tab (TEMPORARY_ID): it is opened as the room's
     * server whiteboard under the placeholder's share right, and the tab takes the new board id so
     * that the core's reports find it. Returns false when the core cannot open it.
     */
    synchronized boolean coverTemporaryWb(WhiteBoard wb, WbFileListItem item) {
        // Shares the instance lock with addWb, so a tab added from a core report cannot interleave
        // with the id change below.
        wbCore.setAccessMode(65535L);
        long dwWbId = wbCore.openServerFile(wb.getUserId(), wb.getRightIndex(), item);
        Log.i(TAG, "coverTemporaryWb , dwWbId = " + dwWbId);
        // On failure the tab keeps TEMPORARY_ID, so closing it still only cancels the converter.
        if (dwWbId <= 0) {
            return false;
        }
        wb.setId(dwWbId);
        // The room was told of the placeholder's id; a tab already in front is activated and announced again.
        if (!shareModel.switchShareTab(wb)) {
            activeWb(wb, false);
            IMeetingLayoutModelInner layoutModelInner = (IMeetingLayoutModelInner) getProxy().queryInterface("LAYOUT_MODEL");
            layoutModelInner.broadcastShareTab(shareModel.getShareDataBlock(), shareModel.getActiveIndex());
        }
        meetingModelInner.requestBroadcastRight();
        return true;
    }

    /**
     * Runs on the worker thread. WB_ID reads as 0 when the bundle lacks it, and arg1, arg2 and obj
     * carry each code's payload. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {

        Bundle bundle = msg.getData();
        long dwWbId = bundle.getLong("WB_ID");
        String wszFileGuid = bundle.getString("WB_GUID");

        // 消息由 WhiteBoardNotify 发送
        switch (msg.what) {
            // Code 1 closes the whiteboard data type as a whole rather than one board.
            case 1:
                shareModel.onShareTabClosed(RoomWndState.DataType.DATA_TYPE_WB);
                break;
            case 2:
                addWb(bundle);
                break;
            case 3:
                // Code 3 delivers board data, which may arrive before the board has a tab.
                initWb(dwWbId, (WbData.PWBData) msg.obj);
                break;
            case 4: {
                MeetingInfo meetingInfo = getProxy().getMeetingInfo();
                // When no data type is active, or whiteboards are active, the tab is switched.
                // Otherwise the bean is only marked active, so the visible share type does not
                // change.
                if (meetingInfo.dataActive == null || meetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_WB) {
                    shareModel.onShareTabSwitched(dwWbId);
                } else {
                    IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
                    BaseShareBean bean = shareModel.getShareBean(dwWbId);
                    if (null != bean) {
                        bean.setActive(true);
                    }
                }
                break;
            }
            case 5:
                shareModel.onShareTabClosed(dwWbId);
                break;
            case 6:
                setTotalPage(dwWbId, msg.arg1);
                break;
            case 7:
                setCurPage(dwWbId, msg.arg1);
                break;
            case 8:
                // Codes 8 and 9 both report state 6. In code 9, an arg1 of -1 is handled like the
                // receive error of code 12.
                onWbState(dwWbId, wszFileGuid, 6);
                break;
            case 9:
                if (msg.arg1 == -1) {
                    closeWhenReceiveError(dwWbId);
                } else {
                    onWbProgress(dwWbId, wszFileGuid, msg.arg1);
                }
                break;
            case 10:
                onSubFileReceivedCompleted(dwWbId, wszFileGuid, msg.arg1, (WBGraphics.WBPictureGraphics) msg.obj);
                break;
            case 11:
                onFileReceivedCompleted(dwWbId, wszFileGuid);
                break;
            case 12:
                closeWhenReceiveError(dwWbId);
                break;
            case 13:
                addWbObject(dwWbId, msg.arg1, (WBGraphics.WBGraphicsObj) msg.obj, false);
                break;
            case 14:
                // Code 14 asks the core to upload the board's document.
                wbCore.uploadDocument(dwWbId, false);
                break;
            case 17:
                onWbCovertProgress(dwWbId, msg.arg1);
                break;
            case 18:
                // Code 18 marks conversion as done by reporting progress 100, which sets state 8.
                onWbCovertProgress(dwWbId, 100);
                break;
            case 19:
                setWBColor(dwWbId, msg.arg1, msg.arg2);
                break;
            case 21:
                zoomWbBySize(dwWbId, msg.arg1);
                break;
            case 22:
                rotateWbByAngle(dwWbId, msg.arg1);
                break;
            case 23:
                modifyWbObject(dwWbId, msg.arg1, (WBGraphics.WBGraphicsObj) msg.obj, false);
                break;
            case 24:
                // Code 24 removal notices are batched by PreDeleteTask, with the object id read
                // from WB_OBJ_ID.
                if (preDeleteTask == null) {
                    preDeleteTask = new PreDeleteTask();
                }
                long dwObjId = bundle.getLong("WB_OBJ_ID");
                preDeleteTask.scheduler(dwWbId, msg.arg1, dwObjId);
                break;
        }
        return false;
    }

    /**
     * Sets state 7 and notifies listeners. The local user's own board is closed through
     * closeShareTab, while another user's tab is only removed locally through onShareTabClosed.
     */
    private void closeWhenReceiveError(long wbId) {
        WhiteBoard whiteBoard = ((WhiteBoard) shareModel.getShareBean(wbId));
        if (whiteBoard == null) {
            return;
        }
        onWbState(whiteBoard, 7);
        if (whiteBoard.getUserId() == getLocalUser().getUserId()) {
            shareModel.closeShareTab(whiteBoard);
        } else {
            shareModel.onShareTabClosed(wbId);
        }
    }

    /**
     * Adds a remotely created board from a code 2 message. It is brought to front only when no tab
     * is active, so a board already being viewed stays in front.
     */
    void addWb(Bundle bundle) {
        // 远端创建的白板
        Log.d("Debug", "远端白板");

        long dwUserId = bundle.getLong("WB_USER_ID");
        long dwWbId = bundle.getLong("WB_ID");
        int dwToken = bundle.getInt("WB_RIGHT_INDEX");
        WhiteBoard wb = addWb(dwUserId, dwWbId, bundle.getString("WB_NAME"),
                bundle.getInt("WB_TYPE"), dwToken);

        BaseShareBean shareBean = shareModel.getActiveShareBean();
        if (shareBean == null) {
            shareModel.switchShareTab(wb);
        }
    }

    /**
     * Returns null for id 0. For an id already present it fills only empty fields (user -1, null
     * title, right index -1), so a tab built by initWb is completed by a later creation message.
     * Otherwise it builds a new tab using the operator's current scale mode.
     */
    synchronized WhiteBoard addWb(long userId, long dwWbId, String wszFileName, int dwDocType, int dwTokenId) {

        if (dwWbId == 0) {
            return null;
        }

        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);

        if (whiteBoard != null) {

            if (whiteBoard.getUserId() == -1) {
                whiteBoard.setUserId(userId);
            }

            if (whiteBoard.getTitle() == null) {
                whiteBoard.setTitle(wszFileName);
            }

            if (whiteBoard.getRightIndex() == -1) {
                whiteBoard.setRightIndex(dwTokenId);
            }

            Log.i(TAG, "wb already exists : userId = " + whiteBoard.getUserId() + ", wbId = " + whiteBoard.getId() + ", wbName = "
                    + whiteBoard.getTitle() + ", wbType = " + whiteBoard.getDocType() + ", rightIndex = " + whiteBoard.getRightIndex());

            return whiteBoard;
        }

        Log.i(TAG, "create new wb : userId = " + userId + ", wbId = " + dwWbId + ", wbName = " + wszFileName
                + ", wbType = " + dwDocType + ", rightIndex = " + dwTokenId);

        WhiteBoard wb = new WhiteBoard();
        wb.setUserId(userId);
        wb.setId(dwWbId);
        wb.setTitle(wszFileName);
        wb.setDocType(dwDocType);
        wb.setRightIndex(dwTokenId);
        wb.setScaleMode(whiteBoardOperation.scaleMode);
        shareModel.addShareTab(wb);
        return wb;
    }

    /**
     * If data arrives for an unknown id, a tab is built with user and right index -1 and brought
     * to front, and addWb fills in those fields later. Every initialised board then starts at page
     * 1.
     */
    private void initWb(long dwWbId, WbData.PWBData wbData) {

        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            whiteBoard = addWb(-1, dwWbId, wbData.document.fileName, wbData.document.docType, -1);
            shareModel.switchShareTab(whiteBoard);
        }

        Log.i(TAG, "initWb : wbId = " + dwWbId);

        whiteBoard.setPwbData(wbData, whiteBoardOperation.decodeMode);
        setCurPage(whiteBoard, 1);
    }

    public void setTotalPage(long dwWbId, int totalPage) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setTotalPage(totalPage);
    }

    void setCurPage(long dwWbId, int page) {
        setCurPage((WhiteBoard) shareModel.getShareBean(dwWbId), page);
    }

    /**
     * Records the page and schedules a redraw before telling the core. Access mode is 65535L for a
     * broadcaster and 0 otherwise, and updateRect notifies listeners last. Pages count from 1.
     */
    void setCurPage(WhiteBoard whiteBoard, int page) {
        if (whiteBoard == null) {
            return;
        }

        whiteBoard.setCurrentPage(page);
        whiteBoardOperation.redrawWhiteboardDelay(whiteBoard);

        if (userModelInner.getLocalUser().isBroadcaster()) {
            wbCore.setAccessMode(65535L);
        } else {
            wbCore.setAccessMode(0L);
        }
        wbCore.setCurPage(whiteBoard.getId(), page);

        updateRect(whiteBoard);
    }

    /**
     * Non-broadcasters leave the core untouched. For a broadcaster, access mode is 0 when active
     * is true and 65535L when it is false.
     */
    void activeWb(WhiteBoard whiteBoard, boolean active) {
        if (whiteBoard == null) {
            return;
        }

        if (userModelInner.getLocalUser().isBroadcaster()) {
            wbCore.setAccessMode(active ? 0L : 65535L);
            wbCore.setActive(whiteBoard.getId(), true);
        }
    }

    /**
     * Returns -5 for null, -2 when a non-owner lacks CLOSE_OTHERS_WHITEBOARD, and 0 otherwise.
     * With broadcast true no permission is checked and access mode 0 is used; a placeholder only
     * cancels its conversion.
     */
    int closeWb(WhiteBoard whiteBoard, boolean broadcast) {

        if (null == whiteBoard) {
            return -5;
        }

        if (whiteBoard.getId() == TEMPORARY_ID) {
            whiteBoardConverter.cancel();
            return 0;
        }

        if (broadcast) {
            wbCore.setAccessMode(0L);
        } else {
            BaseUser localUser = userModelInner.getLocalUser();
            RolePermissionEngine rpe = RolePermissionEngine.getInstance();
            if (whiteBoard.getUserId() != localUser.getUserId()
                    && !rpe.hasPermissions(localUser.getUserId(),
                    new RolePermission[]{RolePermission.CLOSE_OTHERS_WHITEBOARD})) {
                Log.w(TAG, "local User does not have CLOSE_OTHERS_WHITEBOARD permission");
                return -2;
            }
            wbCore.setAccessMode(65535L);
        }

        wbCore.close(whiteBoard.getId());
        return 0;
    }

    private void zoomWbBySize(long dwWbId, int scaleRate) {
    }

    private void onWbState(long dwWbId, String wszFileGuid, int state) {
        onWbState((WhiteBoard) shareModel.getShareBean(dwWbId), state);
    }

    private void onWbState(WhiteBoard whiteBoard, int state) {
        if (whiteBoard == null) {
            return;
        }

        whiteBoard.setState(state);
        shareModel.notifyWhiteBoardStatusChanged(whiteBoard, state);
    }

    /**
     * Download progress keeps state 6, the same state that code 8 sets.
     */
    private void onWbProgress(long dwWbId, String wszFileGuid, int progress) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        whiteBoard.setState(6);
        whiteBoard.setProgress(progress);
        shareModel.notifyWhiteBoardStatusChanged(whiteBoard, 6);
    }

    /**
     * The page's background and points are updated whichever page is shown. Only the current page
     * is redrawn, has its progress reset, and moves to state 8 for an image file name or 9
     * otherwise.
     */
    private void onSubFileReceivedCompleted(long dwWbId, String wszFileGuid, int page, WBGraphics.WBPictureGraphics pictureGraphics) {
        if (pictureGraphics == null) {
            return;
        }

        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        whiteBoardOperation.setPageBackground(whiteBoard, page, pictureGraphics);
        whiteBoardOperation.resetPointInPage(whiteBoard, page, pictureGraphics);

        if (whiteBoard.getCurrentPage() == page) {
            whiteBoardOperation.redrawWhiteboardDelay(whiteBoard);
            whiteBoard.setProgress(0);
            if (FileShareUtils.isSupportImageType(pictureGraphics.fileName)) {
                whiteBoard.setState(8);
                shareModel.notifyWhiteBoardStatusChanged(whiteBoard, 8);
            } else {
                whiteBoard.setState(9);
                shareModel.notifyWhiteBoardStatusChanged(whiteBoard, 9);
            }
        }
    }

    /**
     * A redraw happens only once board data exists, but progress 0 and state 8 are reported in
     * both cases.
     */
    private void onFileReceivedCompleted(long dwWbId, String wszFileGuid) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        if (whiteBoard.getPwbData() != null) {
            whiteBoardOperation.redrawWhiteboardDelay(whiteBoard);
        }

        whiteBoard.setProgress(0);
        whiteBoard.setState(8);
        shareModel.notifyWhiteBoardStatusChanged(whiteBoard, 8);
    }

    /**
     * Progress below 100 gives state 4, and 100 or more gives state 8. For example, code 17 with
     * 40 leaves the board in state 4, while code 18 moves it to state 8.
     */
    private void onWbCovertProgress(long dwWbId, int progress) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        whiteBoard.setProgress(progress);
        if (progress < 100) {
            whiteBoard.setState(4);
            shareModel.notifyWhiteBoardStatusChanged(whiteBoard, 4);
        } else {
            whiteBoard.setState(8);
            shareModel.notifyWhiteBoardStatusChanged(whiteBoard, 8);
        }
    }

    private void setWBColor(long dwWbId, int pageNum, int color) {

        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        // The core's color value is converted to an Android color before it becomes the
        // background.
        whiteBoard.setBackgroundColor(BitmapUtils.cppColorToJavaColor(color));
        whiteBoardOperation.redrawWhiteboardDelay(whiteBoard);
    }

    private void rotateWbByAngle(long dwWbId, int angle) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }
        whiteBoardOperation.onWbRotate(whiteBoard, angle);
    }

    /**
     * 旋转白板
     */
    void setRotateAngle(long dwWbId, int angle) {
        // Uses the same access-mode choice as setCurPage: 65535L for a broadcaster, 0 otherwise.
        if (userModelInner.getLocalUser().isBroadcaster()) {
            wbCore.setAccessMode(65535L);
        } else {
            wbCore.setAccessMode(0L);
        }
        wbCore.setRotateAngle(dwWbId, angle);
    }

    // 《----------------------------------- 涂鸦需要

    /**
     * 若 broadcast 为true，则广播出去，通知远端客户
     */
    void addWbObject(long dwWbId, int pageNum, WBGraphics.WBGraphicsObj pGraph, boolean broadcast) {
        // With broadcast and mark rights, the core adds the object under access mode 1 and its
        // returned id is written into pGraph before local storage. The object is added locally in
        // every non-null case, and drawn immediately only on the current page.
        if (pGraph == null) {
            return;
        }

        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        if (broadcast && hasMarkWbRights(whiteBoard)) {
            wbCore.setAccessMode(1L);
            pGraph.id = wbCore.addObject(dwWbId, pageNum, pGraph);
        }

        whiteBoardOperation.addGraphics(whiteBoard, pageNum, pGraph);

        if (whiteBoard.getCurrentPage() == pageNum) {
            whiteBoardOperation.drawGraphics(whiteBoard, pGraph);
        }
    }

    /**
     * 若 broadcast 为true，则广播出去，通知远端客户
     */
    private void modifyWbObject(long dwWbId, int pageNum, WBGraphics.WBGraphicsObj objs, boolean broadcast) {
        // A modification is applied as removing the graphic with the same id and adding the new
        // one. A full redraw follows because the old drawing must be erased.
        if (objs == null) {
            return;
        }

        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        if (broadcast && hasMarkWbRights(whiteBoard)) {
            wbCore.setAccessMode(1L);
            wbCore.modifyObject(dwWbId, pageNum, objs);
        }

        whiteBoardOperation.removeGraphics(whiteBoard, pageNum, objs.id);
        whiteBoardOperation.addGraphics(whiteBoard, pageNum, objs);

        if (whiteBoard.getCurrentPage() == pageNum) {
            whiteBoardOperation.redrawWhiteboardDelay(whiteBoard);
        }
    }

    /**
     * 若 broadcast 为true，则广播出去，通知远端客户
     */
    void removeWbObjects(long dwWbId, int pageNum, List<Long> ids, boolean broadcast) {
        // PreDeleteTask calls this with broadcast false, so batched remote deletions are not sent
        // back to the core. With broadcast, each id is deleted in the core one call at a time.
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        // Removal applies to any page. Only the redraw below is limited to the current page.
        if (whiteBoard == null) {
            return;
        }

        whiteBoardOperation.removeGraphicsList(whiteBoard, pageNum, ids);

        if (broadcast && hasMarkWbRights(whiteBoard)) {
            for (Long id : ids) {
                wbCore.delObject(dwWbId, pageNum, id);
            }
        }

        if (whiteBoard.getCurrentPage() == pageNum) {
            whiteBoardOperation.redrawWhiteboardDelay(whiteBoard);
        }
    }

    // 《----------------------------------- 涂鸦需要

    // 《---------------------------------- 翻页需要

    /**
     * 返回具体错误码
     */
    int nextPage(long dwWbId) {
        // Returns -5 for an unknown board or at the last page, and -2 when a non-owner lacks
        // WHITEBOARD_TURN_PAGE. Otherwise it advances one page and returns 0; for example, page 3
        // of 3 gives -5.
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return -5;
        }

        if (whiteBoard.getCurrentPage() >= whiteBoard.getTotalPage()) {
            return -5;
        }

        RolePermissionEngine rpe = RolePermissionEngine.getInstance();
        BaseUser localUser = userModelInner.getLocalUser();
        if (whiteBoard.getUserId() != localUser.getUserId()
                && !rpe.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.WHITEBOARD_TURN_PAGE})) {
            return -2;
        }

        setCurPage(whiteBoard, whiteBoard.getCurrentPage() + 1);
        return 0;
    }

    /**
     * 返回具体错误码
     */
    int previousPage(long dwWbId) {
        // Works like nextPage, with page 1 as the lower bound.
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            return -5;
        }

        if (whiteBoard.getCurrentPage() <= 1) {
            return -5;
        }

        RolePermissionEngine rpe = RolePermissionEngine.getInstance();
        BaseUser localUser = userModelInner.getLocalUser();
        if (whiteBoard.getUserId() != localUser.getUserId() &&
                !rpe.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.WHITEBOARD_TURN_PAGE})) {
            return -2;
        }

        setCurPage(whiteBoard, whiteBoard.getCurrentPage() - 1);
        return 0;
    }

    // 《---------------------------------- 翻页需要

    boolean hasMarkWbRights(WhiteBoard whiteBoard) {
        // The owner may always mark. Any other user needs isWbMarkDone, or the WHITEBOARD and
        // MARK_WHITEBOARD permissions passed to hasPermissions.
        if (whiteBoard == null) {
            return false;
        }

        BaseUser localUser = userModelInner.getLocalUser();
        // 本机拥有的白板
        if (whiteBoard.getUserId() == localUser.getUserId()) {
            return true;
        }
        if (localUser.isWbMarkDone() ||
                RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                        new RolePermission[]{RolePermission.WHITEBOARD, RolePermission.MARK_WHITEBOARD})) {
            return true;
        }
        return false;
    }

    void updateRect(WhiteBoard whiteBoard) {
        // Only active boards are announced to share-model listeners.
        if (!whiteBoard.isActive() && shareModel != null) {
            Log.d("DebugD", "白板不是激活的");
            return;
        }
        shareModel.notifyWhiteBoardChanged(whiteBoard);
    }

    /**
     * Same as the one-argument form, but needSync is passed on to the share model.
     */
    void updateRect(WhiteBoard whiteBoard, boolean needSync) {
        if (!whiteBoard.isActive()) {
            return;
        }
        shareModel.notifyWhiteBoardChanged(whiteBoard, needSync);
    }

    /**
     * 合并短时间内同一白板同一页的删除通知，延迟批量删除
     */
    private class PreDeleteTask {

        /**
         * Object ids waiting to be removed for the single board and page held in dwId and
         * currentPage.
         */
        private final LinkedList<Long> array = new LinkedList<>();
        /**
         * Kept in a field so removeCallbacks cancels the same instance that was posted.
         */
        Runnable runnable = this::execute;

        /**
         * True while a batch is open and its delayed run is posted.
         */
        boolean flag;

        long dwId;

        int currentPage;

        /**
         * A notice for another board or page, or one arriving with no open batch, flushes the old
         * batch immediately, then opens a new batch and posts execute 200 ms later. Matching
         * notices only join the open batch; for example, ids 5 and 6 for board 10 page 2 within
         * 200 ms are removed together.
         */
        private void scheduler(long dwId, int page, long objId) {
            if (!flag || this.dwId != dwId || this.currentPage != page) {
                workHandler.removeCallbacks(runnable);
                execute();

                flag = true;
                this.dwId = dwId;
                this.currentPage = page;
                array.add(objId);

                workHandler.postDelayed(runnable, 200);
            } else {
                array.add(objId);
            }
        }

        /**
         * Passes the list itself to removeWbObjects with broadcast false, then clears it and
         * resets the batch key to 0 and 0, so the next notice opens a new batch.
         */
        private void execute() {
            if (!array.isEmpty()) {
                WhiteBoardModel.this.removeWbObjects(dwId, currentPage, array, false);
                array.clear();
            }
            flag = false;
            dwId = 0;
            currentPage = 0;
        }
    }
}
