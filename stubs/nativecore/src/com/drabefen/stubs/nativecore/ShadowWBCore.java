package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.drabefen.nativeapi.interfaces.WBCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native whiteboard core (WBCore): it keeps each board's document and pages
 * (numbered from 1) with their objects. Opening a board is answered with onInitWB (its data),
 * onSetTotalPage and onWBReady; objects added, changed or removed are kept on their page.
 */
@Implements(WBCore.class)
public class ShadowWBCore {
    private MultiWhiteBroadNotify notify;
    private String parentGuid;
    private final Map<Long, WbData.PWBData> boards = new LinkedHashMap<>();

    @Implementation
    protected int create(MultiWhiteBroadNotify notify) {
        this.notify = notify;
        return (int) NativeCore.nextId();
    }

    @Implementation
    protected void destroy(int objId) {
        notify = null;
        synchronized (boards) {
            boards.clear();
        }
    }

    @Implementation
    protected void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    private static WbData.WBPageData page(int index, WbData.Size size, String picture) {
        WbData.WBPageData page = new WbData.WBPageData();
        page.pageIndex = index;
        page.pageSize = size == null ? new WbData.Size() : size;
        page.graphicsobjList = new WBGraphics.WBGraphicsObj[0];
        if (picture != null) {
            WBGraphics.WBPictureGraphics bg = new WBGraphics.WBPictureGraphics();
            bg.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_PIC.getValue();
            bg.fileName = picture;
            bg.fileGuid = Room.newGuid();
            page.bgGraphics = bg;
        }
        return page;
    }

    private long open(WbData.WBDocData doc) {
        MultiWhiteBroadNotify n = notify;
        if (n == null) {
            return 0;
        }
        long id = NativeCore.nextId();
        WbData.PWBData data = new WbData.PWBData();
        data.document = doc;
        doc.pageCount = doc.pageVector.length;
        synchronized (boards) {
            boards.put(id, data);
        }
        WbData.PWBData copy = NativeCore.copy(data);
        NativeCore.post(() -> n.onInitWB(id, copy));
        NativeCore.post(() -> n.onSetTotalPage(id, doc.pageCount));
        NativeCore.post(() -> n.onWBReady(id));
        return id;
    }

    /** A blank board (size null) or a board showing the picture fileName at size. */
    @Implementation
    protected long openLocalFile(long userId, long token, String fileName, WbData.Size size, long bufferSize) {
        WbData.WBDocData doc = new WbData.WBDocData();
        doc.fileGuid = Room.newGuid();
        boolean picture = size != null && fileName != null && new File(fileName).isFile();
        if (picture) {
            doc.fileName = fileName;
            int dot = fileName.lastIndexOf('.');
            doc.filextName = dot < 0 ? "" : fileName.substring(dot + 1);
            doc.docType = 1;
        }
        doc.pageVector = new WbData.WBPageData[]{page(1, size, picture ? fileName : null)};
        return open(doc);
    }

    /** A board for a document of the room's list, one page per converted page picture. */
    @Implementation
    protected long openServerFile(long userId, long token, WbFileListItem item) {
        if (item == null) {
            return 0;
        }
        List<String> pictures;
        synchronized (Room.class) {
            pictures = Room.pagePictures.get(item.guidFile);
        }
        if (pictures == null) {
            return 0;
        }
        WbData.WBDocData doc = new WbData.WBDocData();
        doc.fileName = item.wszFileName;
        doc.filextName = item.wszFileExName;
        doc.fileGuid = item.guidFile;
        doc.docType = 1;
        List<WbData.WBPageData> pages = new ArrayList<>();
        for (String picture : pictures) {
            pages.add(page(pages.size() + 1, null, picture));
        }
        if (pages.isEmpty()) {
            pages.add(page(1, null, null));
        }
        doc.pageVector = pages.toArray(new WbData.WBPageData[0]);
        return open(doc);
    }

    /** The board's document joins the room's list (isSend) under the parent folder. */
    @Implementation
    protected void uploadDocument(long wbId, boolean isSend) {
        WbData.PWBData data;
        synchronized (boards) {
            data = boards.get(wbId);
        }
        if (!isSend || data == null || data.document.fileName == null || !Room.entered) {
            return;
        }
        WbFileListItem item = new WbFileListItem();
        item.guidFile = data.document.fileGuid;
        item.guidParent = parentGuid;
        item.fileType = 2;
        item.wszFileName = new File(data.document.fileName).getName();
        item.wszFileDisplayName = item.wszFileName;
        item.wszFileExName = data.document.filextName;
        List<String> pictures = new ArrayList<>();
        for (WbData.WBPageData page : data.document.pageVector) {
            if (page.bgGraphics != null) {
                pictures.add(page.bgGraphics.fileName);
            }
        }
        synchronized (Room.class) {
            Room.files.add(item);
            Room.pagePictures.put(item.guidFile, pictures);
        }
    }

    private WbData.WBPageData pageOf(long wbId, int page) {
        WbData.PWBData data = boards.get(wbId);
        if (data == null) {
            return null;
        }
        for (WbData.WBPageData p : data.document.pageVector) {
            if (p.pageIndex == page) {
                return p;
            }
        }
        return null;
    }

    /** Returns the object's new id, 0 when the board or page does not exist. */
    @Implementation
    protected long addObject(long wbId, int page, WBGraphics.WBGraphicsObj obj) {
        synchronized (boards) {
            WbData.WBPageData p = pageOf(wbId, page);
            if (p == null || obj == null) {
                return 0;
            }
            WBGraphics.WBGraphicsObj[] objects = java.util.Arrays.copyOf(p.graphicsobjList, p.graphicsobjList.length + 1);
            WBGraphics.WBGraphicsObj copy = NativeCore.copy(obj);
            copy.id = NativeCore.nextId();
            objects[objects.length - 1] = copy;
            p.graphicsobjList = objects;
            return copy.id;
        }
    }

    @Implementation
    protected void modifyObject(long wbId, int page, WBGraphics.WBGraphicsObj obj) {
        synchronized (boards) {
            WbData.WBPageData p = pageOf(wbId, page);
            if (p == null || obj == null) {
                return;
            }
            for (int i = 0; i < p.graphicsobjList.length; i++) {
                if (p.graphicsobjList[i].id == obj.id) {
                    p.graphicsobjList[i] = NativeCore.copy(obj);
                }
            }
        }
    }

    @Implementation
    protected void delObject(long wbId, int page, long objectId) {
        synchronized (boards) {
            WbData.WBPageData p = pageOf(wbId, page);
            if (p == null) {
                return;
            }
            List<WBGraphics.WBGraphicsObj> kept = new ArrayList<>();
            for (WBGraphics.WBGraphicsObj o : p.graphicsobjList) {
                if (o.id != objectId) {
                    kept.add(o);
                }
            }
            p.graphicsobjList = kept.toArray(new WBGraphics.WBGraphicsObj[0]);
        }
    }

    @Implementation
    protected void close(long wbId) {
        synchronized (boards) {
            boards.remove(wbId);
        }
    }

    @Implementation
    protected void closeAll() {
        synchronized (boards) {
            boards.clear();
        }
    }
}
