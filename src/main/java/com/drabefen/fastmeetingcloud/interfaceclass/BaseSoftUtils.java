/*
 * Every request takes the current sortList reference and a new number from the counter. It then
 * runs on the ThreadPoolManager pool over a copy of that list, so the stored list is never
 * reordered. deliver posts the result to the UI thread, where the number is compared again, so
 * only the latest request reaches the listener. sortList is only ever replaced as a whole, never
 * changed in place, so a worker keeps reading the list it captured.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.manager.model.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sorts and searches a user list off the main thread and hands the result to the listener on the
 * activity's main thread: setSortList and soft() answer (sorted list, false),
 * searchAndSortKeywordUsers answers (sorted matches, true). Only the latest request is answered,
 * so a soft() or search asked for right after setSortList takes the place of its sort.
 * Subclasses say how a user matches a keyword and how users sort.
 */
public abstract class BaseSoftUtils<T> {

    protected final Activity activity;
    private volatile List<T> sortList = new ArrayList<>();
    private volatile SoftListListener<T> listListener;
    /** The number of the latest request. */
    private final AtomicInteger requests = new AtomicInteger();

    public BaseSoftUtils(Activity activity) {
        this.activity = activity;
    }

    public void setListListener(SoftListListener<T> listListener) {
        this.listListener = listListener;
    }

    /** The users to sort or search (copied; null means none); they are sorted at once. */
    public void setSortList(List<T> list) {
        // The copy isolates the stored list from later changes the caller makes to its own list.
        sortList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        soft();
    }

    /** Sorts the whole list. */
    public void soft() {
        List<T> source = sortList;
        // Numbered before scheduling. After setSortList (request 1) and then a search (request 2),
        // request 1's result reaches the UI thread when the counter is already 2, and it is
        // dropped.
        int request = requests.incrementAndGet();
        ThreadPoolManager.getInstance().execute(() ->
                deliver(sortUserList(new ArrayList<>(source), false), false, request));
    }

    /**
     * Searches the users from startIndex on for the keyword and sorts the matches.
     */
    public void searchAndSortKeywordUsers(String keyword, long startIndex, boolean allNoCareChinese) {
        List<T> source = sortList;
        int request = requests.incrementAndGet();
        ThreadPoolManager.getInstance().execute(() -> {
            // startIndex is clamped to 0..size before the cast, so it cannot overflow int. With 10
            // users, 15 gives 10 (an empty range) and -3 gives 0.
            int from = (int) Math.max(0, Math.min(startIndex, source.size()));
            List<T> found = findKeyWordUsers(new ArrayList<>(source.subList(from, source.size())), keyword);
            deliver(sortUserList(found, allNoCareChinese), true, request);
        });
    }

    /** Answers on the main thread unless a later request was made meanwhile. */
    private void deliver(List<T> list, boolean search, int request) {
        SoftListListener<T> listener = listListener;
        // With no listener, or with the activity gone or finishing, the result is dropped before
        // anything is posted.
        if (listener == null || activity == null || activity.isFinishing()) {
            return;
        }
        List<T> result = list == null ? new ArrayList<>() : list;
        activity.runOnUiThread(() -> {
            // Compared on the UI thread, so a request made after this worker finished still
            // replaces this result.
            if (request == requests.get()) {
                listener.refreshUserList(result, search);
            }
        });
    }

    /** The users matching the keyword (all for an empty keyword), as a new list. */
    public abstract List<T> findKeyWordUsers(List<T> list, String keyword);

    /**
     * May sort the given list in place and return it; both subclasses do.
     */
    public abstract List<T> sortUserList(List<T> list, boolean allNoCareChinese);

    public interface SoftListListener<T> {
        /**
         * @param list   the sorted users
         * @param search true for a search result, false for a sort of the whole list
         */
        void refreshUserList(List<T> list, boolean search);
    }
}
