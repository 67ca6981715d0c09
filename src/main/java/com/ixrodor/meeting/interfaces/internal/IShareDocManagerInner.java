/*
 * Extends the document manager with the calls that keep its file tree in step with the room: a
 * full resync plus single adds, deletes, renames and moves.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * Internal side of the document manager: changes of the room's file list are applied here. A
 * non-zero lastError marks a failed operation, which leaves the list unchanged.
 */
public interface IShareDocManagerInner extends IShareDocManager {

    /**
     * Reloads the whole list instead of applying one change.
     */
    void syncDocList();

    /**
     * Add and delete carry no lastError, unlike rename and moveDir.
     */
    void add(WbFileListItem file);

    void del(String fileGuid);

    void rename(String fileGuid, String name, long lastError);

    void moveDir(String srcFileGuid, String dstDirGuid, long lastError);
}
