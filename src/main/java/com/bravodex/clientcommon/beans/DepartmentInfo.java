/*
 * Holds one department node, which names its parent by parentDepId and may also carry its child
 * departments in subDepartments. getId and getName return depId and depName for the tree. The two
 * counters are plain mutable fields that callers set after loading.
 */
package com.bravodex.clientcommon.beans;

import java.util.ArrayList;

/**
 * A department of the organization tree (Gson field names of the department service). userCount
 * and subNodeCount are not sent by the server; the address book fills them in after a sync.
 */
public class DepartmentInfo implements IOrgNode {

    private long depId;
    private long parentDepId;
    private String depName;
    /**
     * Holds child departments only, never members; it stays null unless deserialization or the
     * setter fills it.
     */
    private ArrayList<DepartmentInfo> subDepartments;
    /**
     * Zero until set, since the server leaves it out, so code reading it before a sync sees 0.
     */
    private int userCount;
    private int subNodeCount;

    public long getDepId() {
        return depId;
    }

    public void setDepId(long depId) {
        this.depId = depId;
    }

    public long getParentDepId() {
        return parentDepId;
    }

    public void setParentDepId(long parentDepId) {
        this.parentDepId = parentDepId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public ArrayList<DepartmentInfo> getSubDepartments() {
        return subDepartments;
    }

    public void setSubDepartments(ArrayList<DepartmentInfo> subDepartments) {
        this.subDepartments = subDepartments;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getSubNodeCount() {
        return subNodeCount;
    }

    public void setSubNodeCount(int subNodeCount) {
        this.subNodeCount = subNodeCount;
    }

    @Override
    public long getId() {
        return depId;
    }

    @Override
    public String getName() {
        return depName;
    }
}
