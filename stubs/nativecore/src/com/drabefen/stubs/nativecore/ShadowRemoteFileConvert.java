package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stands in for the native meeting core's document conversion (RemoteFileConvert): the file is
 * "uploaded" into the room's document list under the given folder, as one page whose picture
 * is the file itself when it is a picture. Progress comes back as upload (whole size), convert
 * (100 %) and save states. WhiteBoardConverter calls convert(folder guid, file, https, picture
 * format, timeout).
 */
@Implements(RemoteFileConvert.class)
public class ShadowRemoteFileConvert {
    private static final Set<String> PICTURES = new HashSet<>(java.util.Arrays.asList("jpg", "jpeg", "png", "bmp", "gif"));
    private RemoteFileConvertNotify notify;
    private final Set<Long> cancelled = java.util.Collections.synchronizedSet(new HashSet<>());

    @Implementation
    protected int create(RemoteFileConvertNotify callBack) {
        notify = callBack;
        return (int) NativeCore.nextId();
    }

    @Implementation
    protected void destroy(int jniObjID) {
        notify = null;
    }

    /** Returns the task id, 0 when the file cannot be read or no room is entered. */
    @Implementation
    protected long convert(String srcFilePath, String dstFilePath, boolean useHttps, String key, int timeout) {
        File file = dstFilePath == null ? null : new File(dstFilePath);
        if (file == null || !file.isFile() || !Room.entered || notify == null) {
            return 0;
        }
        long taskId = NativeCore.nextId();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        WbFileListItem item = new WbFileListItem();
        item.guidFile = Room.newGuid();
        item.guidParent = srcFilePath;
        item.fileType = 2;
        item.wszFileName = name;
        item.wszFileDisplayName = dot < 0 ? name : name.substring(0, dot);
        item.wszFileExName = ext;
        List<String> pages = new ArrayList<>();
        if (PICTURES.contains(ext)) {
            pages.add(file.getAbsolutePath());
        }
        long size = file.length();
        RemoteFileConvertNotify n = notify;
        NativeCore.post(() -> {
            if (!cancelled.contains(taskId)) {
                n.onFileUploadState(taskId, size, size, 0);
            }
        });
        NativeCore.post(() -> {
            if (cancelled.contains(taskId)) {
                return;
            }
            synchronized (Room.class) {
                Room.files.add(item);
                Room.pagePictures.put(item.guidFile, pages);
            }
            n.onFileConvertState(taskId, name, 1, 100, 0);
            n.onFileSaveState(taskId, file.getAbsolutePath(), 0);
        });
        return taskId;
    }

    @Implementation
    protected void cancel(long taskId) {
        cancelled.add(taskId);
    }
}
