/*
 * Declares read access to the room's server documents as a tree of GUID strings: browsing starts
 * at getRootDirGuid and goes down through getCurDocList.
 */
package com.ixrodor.meeting.interfaces;

import com.drabefen.nativeapi.adaptor.WbFileListItem;

import java.util.ArrayList;

/**
 * Read access to the room's server document tree, keyed by file GUID strings.
 */
public interface IShareDocManager {

    /**
     * The GUID to pass to getCurDocList for the top level.
     */
    String getRootDirGuid();

    /**
     * The shared list is refilled by the next call, so copy it to keep it.
     */
    ArrayList<WbFileListItem> getCurDocList(String curDirGuid);

    /**
     * Looks up a single file or directory by its GUID string.
     */
    WbFileListItem getWbFileListItem(String wbFileGuidStr);
}
