/*
 * Holds every shared item in one static copy-on-write list, so readers iterate a snapshot without
 * taking a lock. The methods that change the list are synchronized on the class, so add's
 * duplicate-id check and its insert happen as one step relative to removes. setShowById walks all
 * items and leaves exactly one shown, or none.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared items of the old meeting UI, in the order they were opened (ids are unique). The
 * list given by getBeans is the live list, safe to iterate while items change.
 */
public final class ShareBeanManager {

    /** Ids of the received screen share beans (see VncShareBean). */
    private static final long VNC_RECV_VIRTUAL_ID = 1L;
    private static final long VNC_RECV_ID = 3L;

    private static final CopyOnWriteArrayList<BaseShareBean> BEANS = new CopyOnWriteArrayList<>();

    private ShareBeanManager() {
    }

    public static List<BaseShareBean> getBeans() {
        return BEANS;
    }

    /**
     * Adds the bean unless one with its id is there already.
     */
    public static synchronized void add(BaseShareBean bean) {
        // A null bean, or one whose id is already present, is ignored without notice.
        if (bean != null && getById(bean.getId()) == null) {
            BEANS.add(bean);
        }
    }

    public static BaseShareBean getById(long id) {
        // Linear search returning the first match, which is the only one because add keeps ids
        // unique.
        for (BaseShareBean bean : BEANS) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    public static synchronized void remove(long id) {
        BaseShareBean bean = getById(id);
        if (bean != null) {
            BEANS.remove(bean);
        }
    }

    public static List<BaseShareBean> getByType(RoomWndState.DataType type) {
        // Returns a new list, so callers may change it without affecting the shared one.
        List<BaseShareBean> result = new ArrayList<>();
        for (BaseShareBean bean : BEANS) {
            if (bean.getType() == type) {
                result.add(bean);
            }
        }
        return result;
    }

    public static synchronized void removeByType(RoomWndState.DataType type) {
        // Removes every item equal to one of those found for the type.
        BEANS.removeAll(getByType(type));
    }

    /**
     * Shows the bean with that id and hides every other one; an unknown id hides them all.
     */
    public static void setShowById(long id) {
        for (BaseShareBean bean : BEANS) {
            // Iterates a snapshot, so an item added during the loop keeps its own flag.
            bean.setShow(bean.getId() == id);
        }
    }

    /**
     * The screen share being received (id 1 or 3), or null.
     */
    public static VncShareBean getVncRecvBean() {
        for (BaseShareBean bean : BEANS) {
            // The class is checked as well as the id, so another kind of item with id 1 or 3 is
            // not returned.
            if (bean instanceof VncShareBean
                    && (bean.getId() == VNC_RECV_VIRTUAL_ID || bean.getId() == VNC_RECV_ID)) {
                return (VncShareBean) bean;
            }
        }
        return null;
    }

    public static synchronized void removeVncRecvBean() {
        VncShareBean bean = getVncRecvBean();
        if (bean != null) {
            BEANS.remove(bean);
        }
    }

    public static void setVncRecvShow() {
        VncShareBean bean = getVncRecvBean();
        if (bean != null) {
            setShowById(bean.getId());
        }
    }
}
