/*
 * Keeps one stored "update available" flag per server type, picking the cloud key or the private
 * key from the current server on every call, so values written under one server type are never
 * read under the other.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.content.Context;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.ShareUtil;

/**
 * 检测版本更新
 */
public class CheckUpdateHelper {

    private static final String XML_CLOUD_UPDATABLE = "cloud_updatable";
    private static final String XML_PRIVATE_UPDATABLE = "private_updatable";

    /**
     * Returns false when nothing has been stored yet under the current server type's key.
     */
    public static boolean isUpdatable() {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            return ShareUtil.getBoolean(context, XML_CLOUD_UPDATABLE, false);
        } else {
            return ShareUtil.getBoolean(context, XML_PRIVATE_UPDATABLE, false);
        }
    }

    /**
     * 保存当前服务器类型（云/私有）下是否可更新
     *
     * @param updatable 是否可更新
     */
    public static void setUpdatable(boolean updatable) {
        // Writes only the current server type's key; the other type's flag keeps whatever value it
        // had.
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(context, XML_CLOUD_UPDATABLE, updatable);
        } else {
            ShareUtil.setShare(context, XML_PRIVATE_UPDATABLE, updatable);
        }
    }
}
