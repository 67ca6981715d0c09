/*
 * Keeps a local copy of the room's shared-document list, loaded from ConfDataContainer and changed
 * in place by add, del, rename and moveDir events. Each method that reads or changes the list is
 * synchronized on the instance or calls one that is, and the delayed sort locks the same monitor.
 * Reloads, adds and renames schedule a sort through MeetingCoreMessage 200 ms later, cancelling
 * any pending one, so a burst of changes leads to one sort. getRootDirGuid and getCurDocList
 * resync first, then filter by parent GUID.
 */
package com.ixrodor.meeting.modules;

import android.text.TextUtils;
import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.internal.IShareDocManagerInner;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

class DocManager extends ModelBase implements IShareDocManagerInner {
    /**
     * Matches one printable ASCII character (0x21 to 0x7e) that is not a letter or digit. The
     * lookahead limits the range and the class excludes alphanumerics, so "_" or "#" match while
     * "a", "7" and non-ASCII characters do not.
     */
    private final static String REGEX_SPECIAL_CHAR = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";
    private final static String TAG = "DocManager";

    /**
     * Flat list of files and folders across all directories; the hierarchy exists only through
     * each item's guidParent.
     */
    private final ArrayList<WbFileListItem> docList = new ArrayList<>();
    /**
     * Reused result buffer for getCurDocList. Each call clears and refills it, so a list returned
     * earlier changes with the next call.
     */
    private final ArrayList<WbFileListItem> curDocList = new ArrayList<>();

    /**
     * Sort order: items with fileType 0 come first, then the rest by name. A null name sorts after
     * any non-null one, and names starting with a special character sort after the others.
     * Otherwise the lower-cased names are ordered by Chinese-locale collation. For example,
     * "#plan" sorts after "zeta", and both sort after any fileType 0 item.
     */
    private final Runnable sortRunnable = () -> {
        // 当数量>500则不进行排序
        if (docList.size() > 500) {
            return;
        }
        // This locks the instance, as the synchronized methods do, so sorting excludes add, del
        // and rename.
        synchronized (DocManager.this) {
            Collections.sort(docList, new Comparator<WbFileListItem>() {
                final Collator collator = Collator.getInstance(Locale.CHINA);

                @Override
                public int compare(WbFileListItem item1, WbFileListItem item2) {
                    if (item1.fileType == 0 && item2.fileType != 0) {
                        return -1;
                    }
                    if (item1.fileType != 0 && item2.fileType == 0) {
                        return 1;
                    }
                    if (item1.wszFileDisplayName == null) {
                        return item2.wszFileDisplayName == null ? 0 : 1;
                    }
                    if (item2.wszFileDisplayName == null) {
                        return -1;
                    }
                    boolean isSpecial1 = isSpecialChar(item1.wszFileDisplayName.substring(0, 1));
                    boolean isSpecial2 = isSpecialChar(item2.wszFileDisplayName.substring(0, 1));
                    if (isSpecial1 && !isSpecial2) {
                        return 1;
                    } else if (!isSpecial1 && isSpecial2) {
                        return -1;
                    }

                    Locale locale = Locale.getDefault();
                    CollationKey key1 = collator.getCollationKey(item1.wszFileDisplayName.toLowerCase(locale));
                    CollationKey key2 = collator.getCollationKey(item2.wszFileDisplayName.toLowerCase(locale));
                    int ret = 0;
                    // Equal keys give 0; otherwise only the sign of compareTo is kept.
                    if (!key1.equals(key2)) {
                        ret = key1.compareTo(key2) >= 0 ? 1 : -1;
                    }
                    return ret;
                }
            });
        }

        Log.i(TAG, "sort");
    };

    @Override
    public void init() {
        syncDocList();
    }

    @Override
    public synchronized void release() {
        docList.clear();
        curDocList.clear();
    }

    @Override
    public synchronized void syncDocList() {
        ConfDataContainer confDataContainer = ConfDataContainer.getInstance();
        if (docList.size() != confDataContainer.getRoomFileListSize()) {
            docList.clear();
            docList.addAll(Arrays.asList(confDataContainer.getRoomFileList()));
            // Cancelling before posting debounces the sort: another change within 200 ms pushes
            // the sort back instead of queueing a second one.
            MeetingCoreMessage.getInstance().removeCallbacks(sortRunnable);
            MeetingCoreMessage.getInstance().postDelayed(sortRunnable, 200);
            Log.i(TAG, "number:" + docList.size() + " time:" + System.currentTimeMillis());
        }
    }

    @Override
    public synchronized void add(WbFileListItem file) {

        if(file == null){
            return;
        }

        for (int i = 0; i < docList.size(); i++) {
            WbFileListItem existFile = docList.get(i);
            if(existFile.guidFile.equals(file.guidFile)){
                // 找到了字段相同的文件，执行文档替换操作
                existFile.copy(file);
                return;
            }
        }
        // 直接添加
        this.docList.add(file);
        MeetingCoreMessage.getInstance().removeCallbacks(sortRunnable);
        MeetingCoreMessage.getInstance().postDelayed(sortRunnable, 200);
        Log.i(TAG, "number:" + docList.size() + " time:" + System.currentTimeMillis());
    }

    @Override
    public synchronized void del(String fileGuid) {
        if (TextUtils.isEmpty(fileGuid)) {
            return;
        }

        // Returning right after remove ends the for-each before its iterator touches the changed
        // list. No sort is scheduled, since removal keeps the remaining order.
        for (WbFileListItem item : this.docList) {
            if (item.guidFile.equals(fileGuid)) {
                this.docList.remove(item);
                return;
            }
        }
    }

    @Override
    public synchronized void rename(String fileGuid, String name, long lastError) {
        if (lastError != 0 || TextUtils.isEmpty(fileGuid) || TextUtils.isEmpty(name)) {
            return;
        }

        for (WbFileListItem item : this.docList) {
            if (item.guidFile.equals(fileGuid)) {
                item.wszFileDisplayName = name;
                MeetingCoreMessage.getInstance().removeCallbacks(sortRunnable);
                MeetingCoreMessage.getInstance().postDelayed(sortRunnable, 200);
                return;
            }
        }
    }

    @Override
    public synchronized void moveDir(String srcFileGuid, String dstDirGuid, long lastError) {
        if (lastError != 0 || TextUtils.isEmpty(srcFileGuid) || TextUtils.isEmpty(dstDirGuid)) {
            return;
        }

        for (WbFileListItem item : this.docList) {
            if (item.guidFile.equals(srcFileGuid)) {
                item.guidParent = dstDirGuid;
                return;
            }
        }
    }

    @Override
    public synchronized String getRootDirGuid() {
        syncDocList();
        String guidParent;
        // 父目录为空GUID的目录（类型4）即为根目录
        for (WbFileListItem item : docList) {
            guidParent = item.guidParent;
            if (guidParent.equals("00000000,0000,0000,00,00,00,00,00,00,00,00") &&
                    item.fileType == 4L) {
                return item.guidFile;
            }
        }
        return "00000000,0000,0000,00,00,00,00,00,00,00,00";
    }

    @Override
    public synchronized ArrayList<WbFileListItem> getCurDocList(String curDirGuid) {
        if (TextUtils.isEmpty(curDirGuid)) {
            return null;
        }
        syncDocList();
        curDocList.clear();
        for (WbFileListItem item : docList) {
            if (curDirGuid.equals(item.guidParent)) {
                curDocList.add(item);
            }
        }
        return curDocList;
    }

    @Override
    public synchronized WbFileListItem getWbFileListItem(String wbFileGuidStr) {
        for(WbFileListItem wbFileListItem: docList){
            if(wbFileListItem.guidFile.equals(wbFileGuidStr)){
                return wbFileListItem;
            }
        }
        return null;
    }

    private static boolean isSpecialChar(String str) {
        return Pattern.matches(REGEX_SPECIAL_CHAR, str);
    }
}
