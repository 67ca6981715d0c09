/*
 * Keeps the set of chosen contacts keyed by user ID, capped at LIMIT, and tells every registered
 * callback about each add, each remove and the final release. Screens such as the search popup
 * share one instance, registering while visible and unregistering afterwards. release empties the
 * selection, sends onSelectedItemClear, then drops all callbacks, so it belongs last.
 */
package com.bravodex.meetingui.dialog;

import com.bravodex.clientcommon.beans.CompanyUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ContactSelectHelper {
    public interface SelectHelperCallback {
        /**
         * select one item added
         *
         * @param info add
         */
        void onSelectedItemAdded(CompanyUserInfo info);

        /**
         * select one item removed
         *
         * @param info removed
         */
        void onSelectedItemRemoved(CompanyUserInfo info);

        /**
         * clear selected items
         */
        void onSelectedItemClear();
    }

    /**
     * Maximum number of selected contacts; with 100 already chosen, the next add returns false.
     */
    private static final int LIMIT = 100;

    /**
     * Keyed by user ID, so two objects with the same ID count as one selection; values come out in
     * hash order, not selection order.
     */
    private final HashMap<Long/*ID*/, CompanyUserInfo> selectedList = new HashMap<>();
    /**
     * addCallback does not check for duplicates, so a callback added twice receives each event
     * twice.
     */
    private ArrayList<SelectHelperCallback> callbacks = new ArrayList<>(2);

    /**
     * should be called when this object can be released.
     */
    public void release() {
        // The map is emptied before onSelectedItemClear, so callbacks that read getSelectedList
        // then see nothing.
        selectedList.clear();
        for (SelectHelperCallback callback : callbacks) {
            callback.onSelectedItemClear();
        }
        callbacks.clear();
    }

    /**
     * add callback
     *
     * @param callback callback
     */
    public void addCallback(SelectHelperCallback callback) {
        if (callback == null){
            return;
        }
        callbacks.add(callback);
    }

    /**
     * remove callback
     *
     * @param callback callback
     */
    public void removeCallback(SelectHelperCallback callback) {
        if (callback == null){
            return;
        }
        callbacks.remove(callback);
    }

    /**
     * Returns true only when the contact is newly stored; null, a full list or an already chosen
     * ID return false and notify nobody.
     */
    public boolean add(CompanyUserInfo companyUserInfo) {
        if (companyUserInfo == null) {
            return false;
        }
        if (selectedList.size() >= LIMIT) {
            return false;//超过人数限制
        }
        CompanyUserInfo old = selectedList.get(companyUserInfo.getUserId());
        if (old != null) {
            return false;
        }
        selectedList.put(companyUserInfo.getUserId(), companyUserInfo);
        for (SelectHelperCallback callback : callbacks) {
            callback.onSelectedItemAdded(companyUserInfo);
        }
        return true;
    }

    public boolean remove(CompanyUserInfo companyUserInfo) {
        if (companyUserInfo == null) {
            return false;
        }
        // Callbacks are told of the removal even when the ID was not selected; only the return
        // value shows whether anything was removed.
        CompanyUserInfo old = selectedList.remove(companyUserInfo.getUserId());
        for (SelectHelperCallback callback : callbacks) {
            callback.onSelectedItemRemoved(companyUserInfo);
        }
        return old != null;
    }

    /**
     * all selected contacts.
     *
     * @return {@link CompanyUserInfo} collections
     */
    public Collection<CompanyUserInfo> getSelectedList() {
        // A live view of the map's values, so later adds and removes show through it.
        return selectedList.values();
    }

    public boolean isSelected(CompanyUserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        return selectedList.containsKey(userInfo.getUserId());
    }
}
