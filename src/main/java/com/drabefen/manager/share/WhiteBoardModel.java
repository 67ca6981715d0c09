/*
 * Keeps the app's whiteboard tabs in step with the native WBCore engine and tells UI observers
 * about each change. Each action (open, switch page, draw, rotate or close) sets an access mode on
 * WBCore, forwards the action to it, and updates the WhiteBoard held by WhiteBoardManager through
 * WhiteBoardOperation. It then notifies observers with a map holding an event code and a
 * whiteboard id. File-receipt and object add, modify and remove calls update the same local
 * boards, some of them without reaching the engine. Boards the local user opens are recorded in
 * ownWbIdList under wbLock so they can be closed together, and one shared instance lives until
 * releaseObj.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.util.Log;

import com.drabefen.manager.R;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.WBCore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Observers receive the Map built by packMessage; every notifyObservers here is preceded by
 * setChanged, because Observable skips notification when the changed flag is not set.
 */
public class WhiteBoardModel extends Observable {

    /**
     * 不支持的格式标识
     */
    public static final long NOT_SUPPORT_FORMAT = -1;
    /**
     * Created lazily by getInstance without synchronization and cleared by releaseObj, so the next
     * getInstance builds a fresh model.
     */
    private static WhiteBoardModel instance;
    /**
     * 已创建的空白白板计数
     */
    private int emptyWhiteBoardCount = 0;

    /**
     * Starts false and is turned on by initWBData; rotateWb and rotateWbByAngle return false while
     * it is off.
     */
    private boolean enableRotate = false;

    /**
     * A one-shot request: the next closeWb or closeAllWb saves the board or boards locally and
     * then resets it to false.
     */
    private boolean isSaveWB = false;

    private boolean isNeedPromptSaveWB = true;

    /**
     * Guards adds to and clears of ownWbIdList, which come from the open methods and from both
     * close-all paths.
     */
    private final Object wbLock = new Object();

    private WBCore wbCore = new WBCore();

    /**
     * Ids of boards opened by the local user through openWb; emptied by closeAllOwnWBTab and
     * closeAllWb.
     */
    private ArrayList<Long> ownWbIdList = new ArrayList<>(8);

    /**
     * 2 << 10 is 2048, the most points sent to the engine in one pencil object before a stroke is
     * split.
     */
    private static final int COORDINATE_POINT_POOL = 2 << 10;

    private WhiteBoardModel() {
    }

    public static WhiteBoardModel getInstance() {
        if (instance == null) {
            instance = new WhiteBoardModel();
        }
        return instance;
    }

    /**
     * Hands the notify sink, picture folder and root directory guid to wbCore and gives
     * WhiteBoardOperation a reference to this model.
     */
    public void initWhiteBoardModel(WhiteBoardNotify whiteBoardNotify) {
        wbCore.setNotify(whiteBoardNotify);
        wbCore.setWBFolder(MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH);
        wbCore.setParentGuid(DocManager.getRootDirGuid());
        WhiteBoardOperation.setWhiteBoardModel(this);
    }

    /**
     * Every event sent to observers uses this shape; for example, setCurPage sends event 4 with
     * the board id, and closeAllWb sends event 10 with id 0.
     */
    private Map<String, Long> packMessage(long message, long data) {
        Map<String, Long> map = new HashMap<>();
        map.put("event", message);
        map.put("wbid", data);
        return map;
    }

    /**
     * 获取当前已正在显示的白板
     */
    public WhiteBoard getActiveWhiteBoard() {
        // The loop does not stop at the first match, so if several boards are shown the last one
        // in the list wins; the result is null when none is shown.
        WhiteBoard wb = null;
        for (WhiteBoard whiteBoard : WhiteBoardManager.getWhiteBoardList()) {
            if (whiteBoard.isShow()) {
                wb = whiteBoard;
            }
        }
        return wb;
    }

    /**
     * 添加一个白板状态数据
     *
     */
    public void addWb(long userId, long wbId, String title,
                      int docNum) {
        // A duplicate id is ignored with no notification, so repeated add calls for the same board
        // are harmless.
        if (WhiteBoardManager.getById(wbId) != null) {
            return;
        }
        Log.d("Debug", "AAAAAA44444444444");
        WhiteBoard wb = new WhiteBoard();
        wb.setType(RoomWndState.DataType.DATA_TYPE_WB);
        wb.setTitle(title);
        wb.setId(wbId);
        // The new board takes whatever scale mode WhiteBoardOperation currently holds.
        wb.setScaleMode(WhiteBoardOperation.getScaleMode());
        wb.setUserId(userId);
        WhiteBoardManager.add(wb);
        setChanged();
        notifyObservers(packMessage(
                8L, wbId));
    }

    public void initWBData(long userId, long wbId, WbData.PWBData pwbData) {
        // When the board is unknown it is created from the document's file name and type and
        // activated before the data is attached. Resetting to page 1 then redraws the board, syncs
        // the page with wbCore and notifies observers.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null) {
            addWb(userId, wbId, pwbData.document.fileName, pwbData.document.docType);
            activeWb(wbId);
            wb = WhiteBoardManager.getById(wbId);
        }
        if (wb != null) {
            wb.setPwbData(pwbData);
        }
        setCurPage(wbId, 1);
        setEnableRotate(true);
    }

    /**
     * 设置当前白板的背景色
     *
     * @param wbId  白板ID
     * @param color 背景色
     */
    public void setWBColor(long wbId, int index, long color) {
        // The colour is narrowed to int and converted from the engine's colour format before the
        // board is redrawn.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null) {
            return;
        }
        wb.setBackgroundColor(ColorUtils.cppColorToJavaColor((int) color));
        WhiteBoardOperation.redrawBitmap(wb);
    }

    public void permissionChange(RolePermission rolePermission) {
        // Only SAVE_WHITEBOARD is handled; every other permission change is ignored. The
        // notification is posted to the main thread.
        switch(rolePermission) {
            case SAVE_WHITEBOARD:
                HandlerUtils.postToMain(() -> {
                    setChanged();
                    notifyObservers(packMessage(
                            13L, 0));
                });
                break;
        }
    }

    public void activeWb(long id) {
        // The mode is first reset to 0 and raised to 15 only when broadcasting is needed, so
        // clients that do not broadcast switch the tab locally without calling setActive.
        wbCore.setAccessMode(0);
        if (isNeedBroadcast()) {
            wbCore.setAccessMode(15);
            wbCore.setActive(id, true);
        }

        WhiteBoard wb = WhiteBoardManager.getById(id);
        if (wb == null) {
            return;
        }

        // angleRotate is shared by all boards, so it is reloaded from the board being activated
        // and rotateWb continues from that board's angle.
        WhiteBoardModel.angleRotate = wb.getDegrees();
        if (UiHelper.isUiThread()) {
            setChanged();
            notifyObservers(packMessage(
                    2L, id));

        } else {
            HandlerUtils.postToMain(() -> {
                setChanged();
                notifyObservers(packMessage(
                        2L, id));
            });
        }
    }

    public void setWhiteboardIsShowing(long wbId) {
        ShareBeanManager.setShowById(wbId);
    }

    public void setTotalPage(long id, int totalPage) {
        WhiteBoard wb = WhiteBoardManager.getById(id);
        if (wb == null) {
            return;
        }
        wb.setTotalPage(totalPage);
    }

    /**
     * No range check is done here; previousPage and nextPage enforce the bounds. The board is
     * fitted and redrawn locally before the engine is told the page, and observers are notified
     * last.
     */
    public void setCurPage(long wbId, int curPage) {
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null) {
            return;
        }
        wb.setCurrentPage(curPage);
        WhiteBoardOperation.fitBitmapForRect(wb);
        WhiteBoardOperation.redrawBitmap(wb);
        if (isNeedBroadcast()) {
            wbCore.setAccessMode(15);
        } else {
            wbCore.setAccessMode(0);
        }
        wbCore.setCurPage(wbId, curPage);
        setChanged();
        notifyObservers(packMessage(
                4L, wbId));
    }

    /**
     * 是否需要广播，需要满足以下两个条件：
     * 1. 拥有广播自身布局的权限
     * 2. 本人是数据共享者或主讲
     *
     */
    private boolean isNeedBroadcast() {
        // Both conditions must hold: the broadcast-own-layout permission, and the local user being
        // either the data sharer or the main speaker.
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        boolean isDataSharer = localUser.isDataSharer();
        boolean isMainSpeakerDone = localUser.isMainSpeakerDone();
        return  RolePermissionUtil.getInstance().share_broadcastOwnLayout()
                && (isDataSharer || isMainSpeakerDone);
    }

    /**
     * 关闭白板
     *
     * @param wbId 白板ID
     */
    public void closeWb(long wbId) {
        // An unknown id returns at once, without saving, closing or notifying.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null) {
            return;
        }
        // Saving happens before the board is removed, while it is still registered.
        if (isSaveWB) {
            WhiteBoardOperation.saveWBToLocal(wb);
            isSaveWB = false;
        }

        // Picks the board to show next when the shown one closes. For boards [A, B, C], closing B
        // selects A, closing A selects B, and closing A when it is alone leaves -1. A board that
        // is not shown also leaves -1.
        long activeId = -1;
        if (wb.isShow()) {
            List<WhiteBoard> boards = WhiteBoardManager.getWhiteBoardList();
            int index = boards.indexOf(wb);
            if (index == 0) {
                if (boards.size() > 1) {
                    activeId = boards.get(1).getId();
                }
            } else {
                activeId = boards.get(index - 1).getId();
            }
        }

        // Local removal comes before the engine close. Mode 15 is used only when the user may
        // close others' boards or owns this one.
        WhiteBoardManager.remove(wbId);
        long id = UserModel.getInstance().getLocalUser().getUserID();
        boolean canCloseOthers = RolePermissionUtil.getInstance().share_closeOtherWhiteBoard();
        boolean isOwner = wb.getUserId() == id; //是否为白板所属用户
        if (canCloseOthers || isOwner) {
            wbCore.setAccessMode(15);
        } else {
            wbCore.setAccessMode(0);
        }
        wbCore.close(wbId);

        // Called even with -1, so the access mode is still reset and, when broadcasting, setActive
        // is sent with that id.
        activeWb(activeId);

        // setChanged runs right before notifyObservers, on the main thread when the notification
        // is posted. Observable clears the flag only when notifyObservers runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setChanged();
            notifyObservers(packMessage(
                    7L, wbId));
        } else {
            HandlerUtils.postToMain(() -> {
                setChanged();
                notifyObservers(packMessage(
                        7L, wbId));
            });
        }


        // Runs after every close so that rights are released once nothing is shared.
        assertZeroAndRelease();
    }

    /**
     * 检查是否当前没有在共享要释放权限
     */
    public void assertZeroAndRelease() {
        // Checks share beans of all types, not only whiteboards, before freeing operate rights and
        // clearing the share flag.
        if (ShareBeanManager.getBeans().isEmpty()) {
            OperateRightModel.getInstance().freeOperateRights();
            UserModel.getInstance().getLocalUser().setCanshare(false);
        }
    }

    public void closeAllOwnWBTab() {
        // closeWb does not touch ownWbIdList, so iterating it under the lock is possible; the ids
        // are cleared only after all of them are closed.
        synchronized (wbLock) {
            for (Long wbId : ownWbIdList) {
                closeWb(wbId);
            }
            ownWbIdList.clear();
        }
    }

    public void lostSharerAndCloseAllWb(long userId, long role) {
        // Acts only when the lost sharer is the local user and role is 0.
        if (userId == UserModel.getInstance().getLocalUser().getUserID()
                && role == 0L) {
            closeAllOwnWBTab();
        }
    }

    public void closeAllWb() {
        // Every whiteboard share bean is saved while the save flag is set, and the flag is then
        // reset.
        if (isSaveWB) {
            List<BaseShareBean> beans = ShareBeanManager.
                    getByType(RoomWndState.DataType.DATA_TYPE_WB);
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    WhiteBoardOperation.saveWBToLocal((WhiteBoard) beans.get(i));
                }
            }
            isSaveWB = false;
        }

        ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_WB);
        if (RolePermissionUtil.getInstance().share_closeOtherWhiteBoard()) {
            wbCore.setAccessMode(15);
        } else {
            wbCore.setAccessMode(0);
        }
        wbCore.closeAll();
        // Operate rights are freed only if the local user had opened boards; unlike closeWb, the
        // notification here is sent on the calling thread.
        if (!ownWbIdList.isEmpty()) {
            OperateRightModel.getInstance().freeOperateRights();
            UserModel.getInstance().getLocalUser().setCanshare(false);
        }

        synchronized (wbLock) {
            ownWbIdList.clear();
        }

        setChanged();
        notifyObservers(packMessage(
                10L, 0));
    }

    public void setSaveWB(boolean isSaveWB) {
        this.isSaveWB = isSaveWB;
    }

    public boolean isNeedPromptSaveWB() {
        return isNeedPromptSaveWB;
    }

    public void setNeedPromptSaveWB(boolean needPromptSaveWB) {
        isNeedPromptSaveWB = needPromptSaveWB;
    }

    public void willRecvFile(long wbId, String fileName) {
        // Only the id reaches observers, as event 6.
        setChanged();
        notifyObservers(packMessage(
                6L, wbId));
    }

    public void recvFileFailed(long wbId, String fileName) {
        setChanged();
        notifyObservers(packMessage(
                11L, wbId));
    }

    public void recvFileComplete(long wbId, String path) {
        // The board is redrawn only when no board is keyed by the received path as its guid.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null) {
            return;
        }

        WhiteBoard board = WhiteBoardManager.getWhiteBoardByGuid(path);
        if (board == null) {
            WhiteBoardOperation.redrawBitmap(wb);
        }
        setChanged();
        notifyObservers(packMessage(
                5L, wbId));
    }

    public void recvSubFileComplete(long WbId, String path, long pageID, WBGraphics.WBPictureGraphics object) {
        // The page background and point positions are set before the redraw, and the view is
        // refitted only for the current page.
        WhiteBoard wb = WhiteBoardManager.getById(WbId);
        if (wb == null || object == null) {
            return;
        }
        WhiteBoardOperation.setPageBackground(wb, (int) pageID, object);
        WhiteBoardOperation.resetPointInPage(wb, pageID, object);
        if (wb.getCurrentPage() == pageID) {
            WhiteBoardOperation.redrawBitmap(wb);
            WhiteBoardOperation.fitBitmapForRect(wb);
        }
        // For an unsupported file the event carries NOT_SUPPORT_FORMAT (-1) instead of the board
        // id, so observers can tell the two cases apart.
        if (!FileShareUtils.isSupportFormatByFileName(object.fileName)) {
            setChanged();
            notifyObservers(packMessage(
                    5L, NOT_SUPPORT_FORMAT));
        } else {
            setChanged();
            notifyObservers(packMessage(
                    5L, WbId));
        }
    }

    public void addWbObject(long wbId, int page, WBGraphics.WBGraphicsObj obj, boolean isAddToServer) {
        // When isAddToServer is set and the board's point list is under 2048 points, the object
        // goes to the engine in mode 1 and the returned id is stored on it before it is added
        // locally. Otherwise the point list is sent in chunks and obj itself is not sent. When
        // isAddToServer is clear, the object is only added and drawn locally.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null || obj == null) {
            return;
        }
        if (isAddToServer) {
            if (wb.getPointList().size() < COORDINATE_POINT_POOL) {
                wbCore.setAccessMode(1);
                obj.id = wbCore.addObject(wbId, page, obj);
                WhiteBoardOperation.addGraphics(wb, page, obj);
                if (wb.getCurrentPage() == page) {
                    WhiteBoardOperation.drawGrapics(wb, obj);
                }
            } else {
                cyclicAddWbObject(wb, wb.getPointList());
            }
        } else {
            WhiteBoardOperation.addGraphics(wb, page, obj);
            if (wb.getCurrentPage() == page) {
                WhiteBoardOperation.drawGrapics(wb, obj);
            }
        }
    }

    public void cyclicAddWbObject(WhiteBoard wb, List<Point> pointList) {
        // Splits a long stroke into pencil objects copied from the board's current graphics
        // object. For 5000 points it sends 2048, then 2048 on recursion, then 904, which makes
        // three engine objects. The recursion depth grows with the point count divided by 2048.
        int listSize = (pointList.size() > COORDINATE_POINT_POOL) ? COORDINATE_POINT_POOL : pointList.size();
        WBGraphics.WBPencilGraphics pencilGraphics = wb.getWbGraphicsObj().cloneToWBPencil();
        pencilGraphics.point = pointList.subList(0, listSize).toArray(new Point[listSize]);
        wbCore.setAccessMode(1);
        pencilGraphics.id = wbCore.addObject(wb.getId(), wb.getCurrentPage(), pencilGraphics);
        WhiteBoardOperation.addGraphics(wb, wb.getCurrentPage(), pencilGraphics);
        if (wb.getCurrentPage() == wb.getCurrentPage()) {
            WhiteBoardOperation.drawGrapics(wb, pencilGraphics);
            pencilGraphics = null;
        }
        if (listSize == COORDINATE_POINT_POOL) {
            cyclicAddWbObject(wb, pointList.subList(COORDINATE_POINT_POOL, pointList.size()));
        } else if (pencilGraphics != null) {
            wb.getWbGraphicsObj().id = pencilGraphics.id;
        }
    }

    public void modifyWBObject(long wbId, int page, WBGraphics.WBGraphicsObj obj, boolean isModifyToServer) {
        // The object is replaced locally by its id, removed and then re-added, and redrawn if it
        // is on the current page. When isModifyToServer is set, the engine is updated only after
        // the local change.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null) {
            return;
        }

        if (isModifyToServer) {
            WhiteBoardOperation.removeGraphics(wb, page, obj.id);
            WhiteBoardOperation.addGraphics(wb, page, obj);
            if (wb.getCurrentPage() == page) {
                WhiteBoardOperation.redrawBitmap(wb);
            }
            wbCore.modifyObject(wbId, page, obj);
        } else {
            WhiteBoardOperation.removeGraphics(wb, page, obj.id);
            WhiteBoardOperation.addGraphics(wb, page, obj);
            if (wb.getCurrentPage() == page) {
                WhiteBoardOperation.redrawBitmap(wb);
            }
        }
    }

    /**
     * Deletion is sent to the engine only when sendMessage is set; calls that apply a remote
     * deletion pass false.
     */
    public void removeWBObject(long wbId, int page, long objectId,
                               boolean sendMessage) {
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        // Removal applies to any page. Only the redraw below is limited to the current page.
        if (wb == null) {
            return;
        }
        WhiteBoardOperation.removeGraphics(wb, page, objectId);
        if (wb.getCurrentPage() == page) {
            WhiteBoardOperation.redrawBitmap(wb);
        }
        if (sendMessage) {
            wbCore.delObject(wbId, page, objectId);
        }
    }

    public void removeWBObjects(long wbId, int page, List<Long> objectIds,
                                boolean sendMessage) {
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        // Unlike removeWBObject, nothing happens unless the page is the current one. When
        // sendMessage is set, a separate engine delete is sent for each id.
        if (wb == null || wb.getCurrentPage() != page) {
            return;
        }
        WhiteBoardOperation.removeGraphicsList(wb, page, objectIds);
        for (Long objectId : objectIds) {
            if (sendMessage) {
                wbCore.delObject(wbId, page, objectId);
            }
        }
        if (wb.getCurrentPage() == page) {
            WhiteBoardOperation.redrawBitmap(wb);
        }
    }

    public void isSendFileToServer(long docId, boolean isSend) {

        wbCore.uploadDocument(docId, isSend);
    }

    public boolean previousPage(long wbId) {
        // Stops at page 1 and returns whether the page changed, which scrollUpOneScreen relies on.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null || wb.getCurrentPage() <= 1) {
            return false;
        }
        setCurPage(wbId, wb.getCurrentPage() - 1);
        return true;
    }

    public boolean nextPage(long wbId) {
        // Stops at the total page count, returning false so that scrollDownOneScreen leaves the
        // view where it is.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb == null || wb.getCurrentPage() >= wb.getTotalPage()) {
            return false;
        }
        setCurPage(wbId, wb.getCurrentPage() + 1);
        return true;
    }

    public long openWb(WbFileListItem wbFileListItem) {
        // Returns -1 for a null item or when the board list is full. Mode 15 is used only for the
        // data sharer.
        if (wbFileListItem == null
                || WhiteBoardManager.isFull()) {
            return -1;
        }

        if (UserModel.getInstance().getLocalUser().isDataSharer()) {
            wbCore.setAccessMode(15);
        } else {
            wbCore.setAccessMode(0);
        }

        long userId = UserModel.getInstance().getLocalUser().getUserID();
        long id = wbCore.openServerFile(userId, 0, wbFileListItem);
        // A non-positive id from the engine returns -1, but first activates an existing board
        // opened from the same file guid.
        if (id <= 0) {
            WhiteBoard wb = WhiteBoardManager.getWhiteBoardByGuid(wbFileListItem.guidFile);
            if (wb != null) {
                activeWb(wb.getId());
            }
            return -1;
        }

        // The board starts with a null title. Observers then get event 9 for the open and event 6,
        // the same event willRecvFile sends.
        addWb(userId, id, null, 1);
        activeWb(id);

        synchronized (wbLock) {
            ownWbIdList.add(id);
        }

        setChanged();
        notifyObservers(packMessage(
                9L, id));
        setChanged();
        notifyObservers(packMessage(
                6L, id));

        return id;
    }

    public void openWb(long dirId) {
        // Opens a blank board in the given directory. The title sent to the engine is the resource
        // title plus the counter, and the local title adds a space before the counter.
        if (WhiteBoardManager.isFull()) {
            return;
        }
        emptyWhiteBoardCount++;

        if (UserModel.getInstance().getLocalUser().isDataSharer()) {
            wbCore.setAccessMode(15);
        } else {
            wbCore.setAccessMode(0);
        }

        Context context = ApplicationInstance.getInstance().getApplication().
                getApplicationContext();
        String title = context.getString(R.string.hst_white_board);
        long userId = UserModel.getInstance().getLocalUser().getUserID();
        long wbId = wbCore.openLocalFile(userId, dirId, title
                + emptyWhiteBoardCount, null, 0);
        if (wbId <= 0) {
            return;
        }

        addWb(userId, wbId, title + " " + emptyWhiteBoardCount, 1);
        activeWb(wbId);

        synchronized (wbLock) {
            ownWbIdList.add(wbId);
        }

        setChanged();
        notifyObservers(packMessage(
                9L, wbId));
    }

    /**
     * 打开一个已存在的文件
     *
     * @param width  文件实际宽度
     * @param height 文件实际高度
     */
    public long openWb(String path, int width, int height) {
        // Returns -1 for a null path, a full board list or an engine refusal; otherwise the new
        // id.
        if (path == null || WhiteBoardManager.isFull()) {
            return -1;
        }

        WbData.Size size = new WbData.Size();
        size.cx = width;
        size.cy = height;

        // Mode 15 needs the create-whiteboard permission, unlike the other openWb overloads, which
        // test only data-sharer status.
        if (RolePermissionUtil.getInstance().share_createWhiteBoard()) {
            wbCore.setAccessMode(15);
            UserModel.getInstance().haveMainSpeaker();
        } else {
            wbCore.setAccessMode(0);
        }
        long userId = UserModel.getInstance().getLocalUser().getUserID();
        // 4L makes the product long, so 1920 by 1080 gives 8,294,400 without int overflow.
        long wbId = wbCore.openLocalFile(userId, 0, path, size, 4L * width * height);
        if (wbId <= 0) {
            return -1;
        }

        File file = new File(path);
        // The title is the file name without its extension, and the source path is kept on the
        // board.
        addWb(userId, wbId, FileUtils.getFileNameNoFormat(file.getName()), 1);
        activeWb(wbId);
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb != null) {
            wb.setLocalPath(path);
        }

        synchronized (wbLock) {
            ownWbIdList.add(wbId);
        }

        setChanged();
        notifyObservers(packMessage(
                9L, wbId));
        return wbId;
    }

    protected void updateRect(long wbId) {
        // Lets other classes in the package trigger event 3 for a board.
        setChanged();
        notifyObservers(packMessage(
                3L, wbId));
    }

    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }



    /**
     * 旋转90度
     *
     * @param board 需旋转的白板
     */
    public boolean rotateWb(WhiteBoard board) {
        // Both the null guard and enableRotate must pass before the angle changes.
        if (board == null) {
            return false;
        }
        if (!enableRotate) {
            return false;
        }

        // Java's remainder keeps the sign, so successive calls go 0, -90, -180, -270 and back to
        // 0. The engine is sent 1 rather than the angle.
        angleRotate = angleRotate - 90;
        angleRotate = angleRotate % 360;
        WhiteBoardOperation.rotateByAngle(board, angleRotate);
        wbCore.setRotateAngle(board.getId(), 1);
        return true;
    }

    /**
     * 旋转至固定角度
     *
     * @param board   分享中的白板
     * @param degrees 角度
     */
    public boolean rotateWbByAngle(WhiteBoard board, int degrees) {
        // Sets an absolute angle and rotates locally only; unlike rotateWb, wbCore is not called.
        if (board == null) {
            return false;
        }
        if (!enableRotate) {
            return false;
        }
        angleRotate = degrees;
        WhiteBoardOperation.rotateByAngle(board, angleRotate);
        return true;
    }

    public boolean changeFitWidthAndFitPageMode(WhiteBoard board) {
        if (board == null) {
            return false;
        }

        // Delegates the switch between fit-width and fit-page to WhiteBoardOperation; false only
        // for a null board.
        WhiteBoardOperation.changeFitWidthAndFitPageMode(board);
        return true;
    }

    public boolean refreshPageMode(WhiteBoard board) {
        if (board == null) {
            return false;
        }
        // Reapplies the board's current scale mode; false only for a null board.
        WhiteBoardOperation.refreshScaleMode(board);
        return true;
    }

    public boolean scrollDownOneScreen(WhiteBoard board) {
        // At the last screen the page must advance first. If there is no next page, it returns
        // false and does not scroll.
        if (board == null) {
            return false;
        }
        if (board.isAtLastScreen()) { // 由底部向下滑一屏翻下一页
            if (!nextPage(board.getId())) {
                return false;
            }
            board.setScrollScreenBottom();
        }
        WhiteBoardOperation.scrollDownOneScreen(board);
        return true;
    }

    public boolean scrollUpOneScreen(WhiteBoard board) {
        // At the first screen it moves to the previous page first, and returns false without
        // scrolling when already on page 1.
        if (board == null) {
            return false;
        }
        if (board.isAtFirstScreen()) { // 由顶部向上滑一屏翻上一页
            if (!previousPage(board.getId())) {
                return false;
            }
            board.setScrollScreenTop();
        }
        WhiteBoardOperation.scrollUpOneScreen(board);
        return true;
    }

    public static void releaseObj() {
        // Releases the operation helper, drops all observers and destroys the engine before
        // clearing the instance; a later getInstance needs initWhiteBoardModel again.
        if (instance != null) {
            WhiteBoardOperation.releaseObj();
            instance.deleteObservers();
            instance.wbCore.destroy();
            instance.wbCore = null;
            instance = null;
        }
    }

    /**
     * Static and shared across boards; written by activeWb, rotateWb and rotateWbByAngle.
     */
    static int angleRotate;

    /**
     * Both of these checks return true for every caller.
     */
    private boolean isMainSpeaker() {
        return true;
    }

    public boolean isMainSpeakerOrMark() {
        return true;
    }
}
