package com.bravodex.meetingui;

import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.IOrgNode;

import java.util.List;

/**
 * Implemented by the host and passed to IExternalHolder.loadOrganizationTree; the bundled default
 * holder never calls it back.
 */
public interface AddressBookCallback {


    /**
     * 加载结果回调
     *
     * @param root               返回的根节点{@link DepartmentInfo}
     * @param nodeAllCollections 当前部门层级的所有节点
     */
    void onTreeLoadResult(DepartmentInfo root, List<IOrgNode> nodeAllCollections);

}
