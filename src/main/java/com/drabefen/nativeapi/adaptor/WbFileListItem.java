/*
 * Mutable record of one document-list entry; entries form a tree by pointing guidParent at a
 * folder's guidFile, and copy refreshes an existing entry in place.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * An entry of the room's document list: a folder (fileType 0) or a file, linked to its folder by
 * guidParent.
 */
public class WbFileListItem {
    public String guidFile;
    public String guidParent;
    public long fileType;
    public String wszFileName;
    public String wszFileDisplayName;
    public String wszFileExName;

    /** Takes over every field of src (the same file listed again). */
    public void copy(WbFileListItem src) {
        // A null src throws NullPointerException; the strings are shared by reference.
        guidFile = src.guidFile;
        guidParent = src.guidParent;
        fileType = src.fileType;
        wszFileName = src.wszFileName;
        wszFileDisplayName = src.wszFileDisplayName;
        wszFileExName = src.wszFileExName;
    }
}
