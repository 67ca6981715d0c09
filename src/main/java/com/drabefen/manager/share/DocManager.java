/*
 * Holds one process-wide list of document entries, loaded in bulk or changed one by one, and
 * serves per-folder views of it. Every public method is synchronized on the class, and the posted
 * sort takes the same lock, so a sort never interleaves with an update. Loading, adding and
 * renaming cancel any pending sort and post a new one 200 ms later, so a burst of changes leads to
 * a single sort.
 */
package com.drabefen.manager.share;

import android.text.TextUtils;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

public class DocManager {
    public static final long FILE_TYPE_DIR = 0;        // 类型为文件夹
    public static final long FILE_TYPE_FILE = 2;   // 类型为文件
    public static final long FILE_TYPE_ROOT_DIR = 4;     // 根文件夹类型
    /**
     * Parent guid of the root folder entry, also returned by getRootDirGuid when no root entry
     * exists.
     */
    public static final String ROOT_DIR_PARENT_GUID = "00000000,0000,0000,00,00,00,00,00,00,00,00";

    /**
     * The lookahead requires a printable ASCII character and the class excludes letters and
     * digits, so "#" or "_" matches while "a", "5", a space or a CJK character does not.
     */
    private static final String REGEX_SPECIAL_CHAR = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";  //正则表达式

    private static ArrayList<WbFileListItem> docList = new ArrayList<>();     // 维护全部文档列表

    /**
     * Cleared and refilled by each getCurDocList call, so a list returned earlier changes under
     * whoever still holds it.
     */
    private static ArrayList<WbFileListItem> curDocList = new ArrayList<>();  // 维护当前文档列表

    private static Runnable sortRunnable = () -> {
        // Lists of more than 500 entries are left unsorted; this check runs before the lock is
        // taken.
        if (docList.size() > 500) {
            return;
        }

        // 进行文档列表排序：文件夹在前，特殊字符开头的在后，其余按名称排序
        synchronized (DocManager.class) {
            Collections.sort(docList, new Comparator<WbFileListItem>() {
                Collator collator = Collator.getInstance(Locale.CHINA);

                @Override
                public int compare(WbFileListItem cls1, WbFileListItem cls2) {
                    // Only fileType 0 counts as a folder; root folders (4) and files (2) sort
                    // together as non-folders.
                    if (cls1.fileType == DocManager.FILE_TYPE_DIR &&
                            cls2.fileType != DocManager.FILE_TYPE_DIR) {
                        return -1;
                    } else if (cls1.fileType != DocManager.FILE_TYPE_DIR &&
                            cls2.fileType == DocManager.FILE_TYPE_DIR) {
                        return 1;
                    } else {
                        // 文档名可能为空
                        if (null == cls1.wszFileDisplayName) {
                            // Entries without a name sort after named ones and tie with each
                            // other.
                            return null == cls2.wszFileDisplayName ? 0 : 1;
                        }

                        if (null == cls2.wszFileDisplayName) {
                            return -1;
                        }

                        // Pattern.matches needs the whole input to match, so only the first
                        // character is passed.
                        boolean special1 = isSpecialChar(cls1.wszFileDisplayName.substring(0, 1));
                        boolean special2 = isSpecialChar(cls2.wszFileDisplayName.substring(0, 1));

                        if (special1 && !special2) {
                            return 1;
                        } else if (!special1 && special2) {
                            return -1;
                        }

                        Locale defaultLocale = Locale.getDefault();
                        // Lowercasing first makes case irrelevant: "Report" and "report" give
                        // equal keys and return 0.
                        CollationKey key1 = collator.getCollationKey(cls1.wszFileDisplayName.toLowerCase(defaultLocale));
                        CollationKey key2 = collator.getCollationKey(cls2.wszFileDisplayName.toLowerCase(defaultLocale));
                        if (key1.equals(key2)) {
                            return 0;
                        } else {
                            if (key1.compareTo(key2) >= 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }
                    }
                }
            });
        }

        Log.i("DocManager", "sort");
    };

    public static synchronized void addAll(WbFileListItem[] itemList) {
        // 加入到总列表中
        if (null == itemList || itemList.length <= 0) {
            return;
        }
        // A non-empty array replaces the whole list, while a null or empty array leaves the
        // current list untouched.
        docList.clear();
        docList.addAll(Arrays.asList(itemList));
        // Removing before posting keeps at most one sort pending.
        MeetingCoreMessage.getInstance().removeCallbacks(sortRunnable);
        MeetingCoreMessage.getInstance().postDelayed(sortRunnable, 200);
        Logger.info("DocManager", "number:" + docList.size() + " time:" + System.currentTimeMillis());
    }

    /**
     * 清除
     */
    public static synchronized void clearAll() {
        docList.clear();
    }

    /**
     * 添加文档，已存在同guid的项时先将其移除
     */
    public static synchronized void add(WbFileListItem item) {
        // 参数校验
        if (null == item) {
            return;
        }

        // 进行同名guid的文件或文件夹筛除
        for (int i = 0; i < docList.size(); i++) {
            WbFileListItem itemOld = docList.get(i);
            // Only the first entry with the same non-null guid is removed; the new item is then
            // appended and a sort is scheduled.
            if (itemOld.guidFile != null && itemOld.guidFile.equals(item.guidFile)) {
                // 删除
                docList.remove(itemOld);
                break;
            }
        }

        // 添加
        docList.add(item);

        // 重新排序
        MeetingCoreMessage.getInstance().removeCallbacks(sortRunnable);
        MeetingCoreMessage.getInstance().postDelayed(sortRunnable, 200);
        Logger.info("DocManager", "number:" + docList.size() + " time:" + System.currentTimeMillis());
    }

    private static boolean isSpecialChar(String s) {
        return Pattern.matches(REGEX_SPECIAL_CHAR, s);
    }

    /**
     * 删除指定guid的文件或文件夹
     */
    public static synchronized void del(String guid) {
        // 参数检查
        if (TextUtils.isEmpty(guid)) {
            return;
        }

        // 文档列表遍历
        for (WbFileListItem item : docList) {
            if (item.guidFile.equals(guid)) {
                // 找到需删除的文件或文件夹
                docList.remove(item);
                // Stopping right after the removal keeps the for-each iterator from advancing over
                // a changed list.
                break;
            }
        }
    }

    /**
     * 重命名指定guid的文件夹，仅处理文件夹类型
     */
    public static synchronized void rename(String guid, String name, long fileType) {
        // 参数检查
        if (FILE_TYPE_DIR != fileType || TextUtils.isEmpty(guid) || TextUtils.isEmpty(name)) {
            return;
        }

        // 文档列表遍历
        for (WbFileListItem item : docList) {
            if (item.guidFile.equals(guid)) {
                // 找到需重命名的文件夹
                item.wszFileDisplayName = name;

                // The name changed, so the order may change too and a sort is scheduled.
                MeetingCoreMessage.getInstance().removeCallbacks(sortRunnable);
                MeetingCoreMessage.getInstance().postDelayed(sortRunnable, 200);
                break;
            }
        }
    }

    /**
     * 移动文件夹
     *
     * @param guid        移动文件夹guid
     * @param parentGuid  父文件夹guid
     * @param iDocMgrFlag 仅为0时进行移动
     */
    public static synchronized void moveDir(String guid, String parentGuid, long iDocMgrFlag) {
        // 参数检查
        if (FILE_TYPE_DIR != iDocMgrFlag || TextUtils.isEmpty(guid) || TextUtils.isEmpty(parentGuid)) {
            // iDocMgrFlag is compared with FILE_TYPE_DIR, so only 0 passes; no sort follows
            // because the order does not depend on the parent.
            return;
        }

        // 遍历文档列表
        for (WbFileListItem item : docList) {
            if (item.guidFile.equals(guid)) {
                // 找到需要移动的文件夹
                item.guidParent = parentGuid;
                break;
            }
        }
    }

    /**
     * 获取根文件夹guid
     */
    public static synchronized String getRootDirGuid() {
        for (WbFileListItem item : docList) {
            if (item.guidParent.equals(ROOT_DIR_PARENT_GUID) && item.fileType == FILE_TYPE_ROOT_DIR) {
                return item.guidFile;
            }
        }

        // With no root entry, e.g. on an empty list, the root's parent guid itself is returned.
        return ROOT_DIR_PARENT_GUID;
    }

    /**
     * 获取当前文件列表信息
     */
    public static synchronized ArrayList<WbFileListItem> getCurDocList(String parentGuid) {
        if (TextUtils.isEmpty(parentGuid)) {
            // An empty parent guid returns null rather than an empty list.
            return null;
        }

        // set data source
        curDocList.clear();

        for (WbFileListItem item : docList) {
            // Children keep their order in docList, sorted if a sort has run; entries with a null
            // parent are skipped because parentGuid is the receiver of equals.
            if (parentGuid.equals(item.guidParent)) {
                curDocList.add(item);
            }
        }

        // return data source
        return curDocList;
    }

    /**
     * 获取文档列表中的指定项文件
     */
    public static synchronized WbFileListItem getFileListItem(String guid) {
        for (WbFileListItem item : docList) {
            if (item.guidFile.equals(guid)) {
                return item;
            }
        }

        return null;
    }

    public static synchronized ArrayList<WbFileListItem> getTotalFileList() {
        // The internal list itself is returned, so callers share it and iterate it after the lock
        // is released.
        return docList;
    }
}
