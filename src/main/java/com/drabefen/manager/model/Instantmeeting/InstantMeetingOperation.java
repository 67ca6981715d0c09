package com.drabefen.manager.model.Instantmeeting;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

/**
 * Contact data of the instant-meeting (call) screens: company users, department tree, favourite
 * users, groups and the users picked for a call or a new group. Observers are told of every user
 * whose presence changed, with that CompanyUserInfo as the argument.
 */
public class InstantMeetingOperation extends Observable {

    private static volatile InstantMeetingOperation instance;

    private final ArrayList<CompanyUserInfo> companyUsers = new ArrayList<>();

    private final ArrayList<CompanyUserInfo> collectionUsers = new ArrayList<>();

    private final ArrayList<CompanyUserInfo> selectUsers = new ArrayList<>();

    private final ArrayList<GroupDto.GroupInfo> groups = new ArrayList<>();

    private DepartmentResultDto.SubDepartments departmentData;

    private CompanyUserInfo localUser;

    private volatile boolean selectState;

    private InstantMeetingOperation() {
    }

    public static InstantMeetingOperation getInstance() {
        if (instance == null) {
            synchronized (InstantMeetingOperation.class) {
                if (instance == null) {
                    instance = new InstantMeetingOperation();
                }
            }
        }
        return instance;
    }

    /**
     * The logged-in user among the company contacts, or null while no contacts are loaded.
     */
    public synchronized CompanyUserInfo getLocalUser() {
        return localUser;
    }

    /**
     * Takes the logged-in user from the loaded company users; null when it is not among them.
     */
    public synchronized void setLocalUser(String userId) {
        localUser = null;
        for (CompanyUserInfo user : companyUsers) {
            if (String.valueOf(user.getUserId()).equals(userId)) {
                localUser = user;
                break;
            }
        }
    }

    public synchronized List<CompanyUserInfo> getCompanyUserData() {
        return companyUsers;
    }

    public synchronized DepartmentResultDto.SubDepartments getDepartmentData() {
        return departmentData;
    }

    /**
     * The company's department tree, set when the contacts have been loaded.
     */
    public synchronized void setDepartmentData(DepartmentResultDto.SubDepartments departmentData) {
        this.departmentData = departmentData;
    }

    /**
     * Company users that belong directly to the department.
     */
    public synchronized ArrayList<CompanyUserInfo> queryUserByDepartmentID(long depId) {
        ArrayList<CompanyUserInfo> result = new ArrayList<>();
        for (CompanyUserInfo user : companyUsers) {
            if (user.getDepId() == depId) {
                result.add(user);
            }
        }
        return updateUserDataState(result);
    }

    /**
     * Number of company users in the department and all its sub-departments.
     */
    public synchronized int getDepUserNumberByID(long depId) {
        Set<Long> depIds = new HashSet<>();
        DepartmentResultDto.SubDepartments dep = findDepartment(departmentData, depId);
        if (dep == null) {
            depIds.add(depId);
        } else {
            collectDepIds(dep, depIds);
        }
        int count = 0;
        for (CompanyUserInfo user : companyUsers) {
            if (depIds.contains((long) user.getDepId())) {
                count++;
            }
        }
        return count;
    }

    private static DepartmentResultDto.SubDepartments findDepartment(DepartmentResultDto.SubDepartments node, long depId) {
        if (node == null) {
            return null;
        }
        if (node.getDepId() == depId) {
            return node;
        }
        if (node.getSubDepartments() != null) {
            for (DepartmentResultDto.SubDepartments child : node.getSubDepartments()) {
                DepartmentResultDto.SubDepartments found = findDepartment(child, depId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectDepIds(DepartmentResultDto.SubDepartments node, Set<Long> out) {
        out.add(node.getDepId());
        if (node.getSubDepartments() != null) {
            for (DepartmentResultDto.SubDepartments child : node.getSubDepartments()) {
                collectDepIds(child, out);
            }
        }
    }

    /**
     * The favourite users; with refreshState their presence is first taken from the online
     * service's cache.
     */
    public synchronized List<CompanyUserInfo> getCollectionUserData(boolean refreshState) {
        if (refreshState) {
            updateUserDataState(collectionUsers);
        }
        return collectionUsers;
    }

    public synchronized void setCollectionUserData(ArrayList<CompanyUserInfo> users) {
        // CallMenuDialog hands back the list getCollectionUserData returned: copy it before clearing
        ArrayList<CompanyUserInfo> copy = users == null ? new ArrayList<>() : new ArrayList<>(users);
        collectionUsers.clear();
        collectionUsers.addAll(copy);
    }

    public synchronized boolean isCollected(long userId) {
        for (CompanyUserInfo user : collectionUsers) {
            if (user.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    public synchronized void setGroupData(List<GroupDto.GroupInfo> groupInfos) {
        groups.clear();
        if (groupInfos != null) {
            groups.addAll(groupInfos);
        }
    }

    public synchronized ArrayList<CompanyUserInfo> getSelectUserData() {
        return selectUsers;
    }

    public synchronized void clearSelectUserData() {
        selectUsers.clear();
        selectState = false;
    }

    public boolean getSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    /**
     * Sets the presence of each user from the online service's cache (users not in it keep
     * theirs) and returns the same users as an ArrayList.
     */
    public ArrayList<CompanyUserInfo> updateUserDataState(List<CompanyUserInfo> users) {
        ArrayList<CompanyUserInfo> result = new ArrayList<>();
        if (users == null) {
            return result;
        }
        HashMap<Long, OnlineUserInfo> onlineMap = InstantMeetingModel.getInstance().getOnlineMap();
        for (CompanyUserInfo user : users) {
            if (user == null) {
                continue;
            }
            OnlineUserInfo online = onlineMap == null ? null : onlineMap.get(user.getUserId());
            if (online != null) {
                user.setMeetingState(online.getUserState());
            }
            result.add(user);
        }
        return result;
    }

    /**
     * A presence report of the online service: the company user with that id (and a favourite
     * with that id) takes the new state, and observers get the company user.
     */
    public void updateCompanyUserState(OnlineUserInfo onlineUserInfo) {
        if (onlineUserInfo == null) {
            return;
        }
        CompanyUserInfo changed = null;
        synchronized (this) {
            for (CompanyUserInfo user : companyUsers) {
                if (user.getUserId() == onlineUserInfo.getUserId()) {
                    user.setMeetingState(onlineUserInfo.getUserState());
                    changed = user;
                    break;
                }
            }
            for (CompanyUserInfo user : collectionUsers) {
                if (user.getUserId() == onlineUserInfo.getUserId()) {
                    user.setMeetingState(onlineUserInfo.getUserState());
                }
            }
        }
        if (changed != null) {
            setChanged();
            notifyObservers(changed);
        }
    }

    /**
     * Drops all contact data (on logout and when leaving the contact screens for a meeting).
     */
    public synchronized void release() {
        companyUsers.clear();
        collectionUsers.clear();
        selectUsers.clear();
        groups.clear();
        departmentData = null;
        localUser = null;
        selectState = false;
    }
}
