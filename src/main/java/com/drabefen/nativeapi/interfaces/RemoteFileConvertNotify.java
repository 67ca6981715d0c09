/*
 * Three stages of one task, keyed by fileId: upload bytes against totalSize, conversion percent
 * with slice count, then saving to filePath.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Progress of a server-side document conversion started by RemoteFileConvert.convert; fileId is
 * the task id convert returned.
 */
public interface RemoteFileConvertNotify {
    void onFileUploadState(long fileId, long currentSize, long totalSize, int state);

    void onFileConvertState(long fileId, String fileName, int sliceCount, int convertPercent, long diskId);

    void onFileSaveState(long fileId, String filePath, long saveState);
}
