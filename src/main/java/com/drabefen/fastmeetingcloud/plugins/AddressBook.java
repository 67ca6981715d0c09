/*
 * Keeps an in-memory copy of the enterprise organization: a department tree with an id index, the
 * full contact list, per-department member lists and a sorted favourites list taken from the first
 * contact group. loadOrganizationTree hands work to a private HandlerThread. On first use it
 * downloads the tree together with contact page one, then requests the remaining pages five at a
 * time. reqCount counts requests in flight, and onSyncResult starts the next batch when that count
 * drops to zero. After the last batch, processingEndSteps prunes and counts members and marks the
 * cache synced, so later loads answer from the cache with sorted members followed by
 * sub-departments; results and online-state changes reach callers through the main-thread handler,
 * and contactLock guards the shared contact data.
 */
package com.drabefen.fastmeetingcloud.plugins;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseIntArray;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.fastmeetingcloud.util.RxUtils;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Describe: Cache address book
 */
class AddressBook implements OnlineUserStateNotify {

    private static final String TAG = "AddressBook";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AddressBook instance;

    /**
     * Id of the top of the cached tree; buildDepartmentTree gives the root this id, adding a
     * synthetic root when the server tree's own root has another id.
     */
    public static final int ROOT_DEPARTMENT_ID = 0;
    /**
     * Marks preLoadIdAfterSync as having no department to show; any id above it, 0 included,
     * triggers a load once the sync ends.
     */
    public static final int NO_ID = -1;

    /**
     * Contacts per page; the page count is total rows divided by this, rounded up.
     */
    private static final int PAGE_SIZE = 500;
    // Maximum number of concurrent requests
    private static final int MAX_REQ_COUNT = 5;

    /**
     * Created on demand by getWorkHandler and discarded by stopWorkThread, so a released book gets
     * a fresh thread next time.
     */
    private Handler workHandler;

    /**
     * Number of page batches issued in the current sync; batch n requests pages 5(n-1)+2 through
     * 5n+1, page 1 being fetched with the tree.
     */
    private final AtomicInteger currentBatch = new AtomicInteger();

    // Enterprise Organization Construction
    private DepartmentInfo rootDepartment;
    // Department Indexing
    private LongSparseArray<DepartmentInfo> departmentIndex;
    // Department member indexing
    private LongSparseArray<ArrayList<CompanyUserInfo>> departmentMemIndex;

    private final Object contactLock = new Object();

    // Enterprise Address Book
    private List<CompanyUserInfo> contactList;
    // Collection
    private ArrayList<CompanyUserInfo> collectedList;

    // Temporarily store the name list for sorting purposes
    private List<CompanyUserInfo> sortList;

    /**
     * Total contact pages of the running sync, left at 0 when everything fits on page one.
     */
    private volatile int totalPage;

    /**
     * Requests in flight. A non-zero value blocks a new sync in syncOrganizationTree, and dropping
     * to zero in a callback tells onSyncResult that a batch is done.
     */
    private final AtomicInteger reqCount = new AtomicInteger();

    /**
     * Holds the network subscriptions so unSubscribe can dispose them together.
     */
    private CompositeDisposable composite;
    /**
     * True only while clearContactData runs; loops and result handlers check it to stop early and
     * release contactLock.
     */
    private boolean isCanceled;

    /**
     * Locale-aware collation, so department names follow Chinese collation rules rather than raw
     * char codes.
     */
    private final Collator cmp = Collator.getInstance(Locale.CHINESE);

    private final Comparator<CompanyUserInfo> userComparator = new UserComparator();

    private final Comparator<DepartmentInfo> departComparator = (d1, d2) -> cmp.compare(d1.getDepName(),
            d2.getDepName());

    /**
     * Used only for the binary search in isCollected; the favourites list is sorted with
     * userComparator, another UserComparator instance.
     */
    private final Comparator<CompanyUserInfo> collectedComparator = new UserComparator();

    /**
     * Receives one tree result and is cleared after delivery.
     */
    private CallBack callBack;
    /**
     * Set when a sync ends with every page received; decides between cache and network in
     * loadOrganizationTree.
     */
    private volatile boolean isOrgSync;
    // A contact page of the running sync failed, so the sync does not count as finished.
    private volatile boolean pageFailed;
    /**
     * Department whose children are delivered once the running sync ends.
     */
    private long preLoadIdAfterSync = NO_ID;

    private OnlineUserStateChangeListener onlineUserStateChangeListener;
    /**
     * Main-looper handler through which callbacks and listener calls are delivered.
     */
    private Handler mainHandler;

    private AddressBook() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AddressBook getInstance() {
        if (instance == null) {
            synchronized (AddressBook.class) {
                if (instance == null) {
                    instance = new AddressBook();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize address book operations
     */
    void init() {
        // Registers for online-state results; release removes the registration, so init must be
        // called again after release.
        InstantMeetingModel.getInstance().addOnlineUserStateNotify(this);
    }

    void release() {
        // Stops requests and the worker thread first, so no callback refills the cache while it is
        // being cleared.
        unSubscribe();
        clearContactData();
        InstantMeetingModel.getInstance().removeOnlineUserStateNotify(this);
        if (collectedList != null) {
            collectedList.clear();
            collectedList = null;
        }
        onlineUserStateChangeListener = null;
    }

    @Override
    public void onQueryUserStateCallBack(OnlineUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        synchronized (contactLock) {
            if (contactList == null || contactList.size() <= 0) {
                return;
            }
            // Linear scan by user id; only the first matching contact is updated. The listener is
            // read on the main thread at delivery time, so a listener set or cleared in between is
            // honoured.
            for (CompanyUserInfo user : contactList) {
                if (isCanceled) {
                    break;
                }
                if (user.getUserId() == userInfo.getUserId()) {
                    user.setMeetingState(userInfo.getUserState());
                    mainHandler.post(() -> {
                        OnlineUserStateChangeListener listener = onlineUserStateChangeListener;
                        if (listener != null) {
                            listener.onUserOnlineStateChanged(user);
                        }
                    });
                    break;
                }
            }
        }
    }

    public List<CompanyUserInfo> getContactList() {
        return contactList;
    }

    public DepartmentInfo getDepartment(long depId) {
        // Reads the field once, because clearContactData may null it from another thread.
        LongSparseArray<DepartmentInfo> index = departmentIndex;
        if (index == null) {
            return null;
        }
        return index.get(depId);
    }

    public void setOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {
        onlineUserStateChangeListener = listener;
    }

    /**
     * Load the organization's structure tree. After the structure is successfully loaded, the members and sub-departments of the department specified by the parameter will be returned
     *
     * @param id        The id of the specified department
     * @param callback The operation callback is currently only called once at the time of loading
     */
    public void loadOrganizationTree(long id, CallBack callback) {
        // Only one callback is held: a later call replaces it before any pending result is
        // delivered, and delivery clears it.
        this.callBack = callback;
        // Runs on the worker thread. onSyncResult also reaches syncOrganizationTree only through
        // this task, so its reqCount check and increment are not raced by another sync start.
        getWorkHandler().post(() -> {
            boolean isSync;
            synchronized (contactLock) {
                isSync = isOrgSync;
            }
            if (isSync) {
                // Call immediately from local data
                loadOrganizationTreeFromCache(id);
            }
            else {
                // Synchronize enterprise contact information
                syncCollectionData();
                // The favourites fetch runs independently of the tree sync and does not affect
                // when the sync is considered finished.
                syncOrganizationTree(id);
            }
        });
    }

    public boolean isCollected(CompanyUserInfo userInfo) {
        ArrayList<CompanyUserInfo> collected = collectedList;
        // Binary search requires the list to be sorted in the comparator's order, which
        // syncCollectionData provides; returns false when either side is null.
        return userInfo != null && collected != null && Collections.binarySearch(collected, userInfo, collectedComparator) >= 0;
    }

    public ArrayList<CompanyUserInfo> getCollectedList() {
        // Refreshes each favourite's meeting state from the online map, then returns the live
        // list, which is null until the first favourites fetch succeeds or after release.
        ArrayList<CompanyUserInfo> collected = collectedList;
        if(collected != null){
            for (CompanyUserInfo userInfo : collected) {
                updateInfo(userInfo);
            }
        }
        return collectedList;
    }

    /**
     * Call locally cached address book
     *
     * @param departId The id of the specific department
     */
    private void loadOrganizationTreeFromCache(long departId) {
        // Checked once before and once after taking contactLock, since clearContactData sets the
        // flag before it waits for the lock.
        if (isCanceled) {
            return;
        }
        synchronized (contactLock) {
            if (isCanceled) {
                return;
            }
            if (rootDepartment == null || contactList == null) {
                Log.i(TAG, "There is no department tree or contacts");
                return;
            }
            // Id 0 is the tree root, so its first sub-department stands in for it; with a
            // synthetic root this is the server's top department.
            if (departId == 0) {
                departId = rootDepartment.getSubDepartments().get(0).getId();
            }

            DepartmentInfo departmentInfo = getDepartment(departId);
            if (departmentInfo == null) {
                return;
            }
            // Save department members and subDepartments
            ArrayList<IOrgNode> chlidren = new ArrayList<>(departmentInfo.getSubNodeCount());
            // sortList is reused across loads. The children list copies its entries, so clearing
            // it on the next load does not change a delivered result. The capacity above comes
            // from subNodeCount: direct members plus direct sub-departments.
            if (sortList == null) {
                sortList = new LinkedList<>();
            } else {
                sortList.clear();
            }

            // Members are found by scanning the whole contact list for this department id,
            // refreshing each match's meeting state on the way.
            for (CompanyUserInfo user : contactList) {
                if (user.getDepId() == departId) {
                    updateInfo(user);
                    sortList.add(user);
                }
            }
            Collections.sort(sortList, userComparator);
            List<DepartmentInfo> subDepartmentInfos = departmentInfo.getSubDepartments();
            if (subDepartmentInfos != null && subDepartmentInfos.size() > 0) {
                // Sorts the tree's own sub-department list in place, so the tree keeps this order
                // afterwards; members always precede sub-departments in the result.
                Collections.sort(subDepartmentInfos, departComparator);
                chlidren.addAll(sortList);
                chlidren.addAll(subDepartmentInfos);
            } else {
                chlidren.addAll(sortList);
            }
            // The result is built under the lock but delivered on the main thread. The callback
            // fires once and is then cleared, so a later result without a new callback is dropped.
            mainHandler.post(() -> {
                CallBack currentCallBack = callBack;
                if (currentCallBack != null) {
                    currentCallBack.onTreeLoadResult(departmentInfo, chlidren);
                    callBack = null;
                }
            });
        }
    }

    private void syncCollectionData() {
        // Takes the first group returned by queryGroup and fetches its members; an error anywhere
        // in the chain only prints the stack trace and leaves the earlier favourites in place.
        addSubscribe(NetApiManager.queryGroup(null).compose(RxUtils.handleBaseDto())
                .flatMap(groupInfos -> NetApiManager.queryGroupMembers(groupInfos.get(0).getId()))
                .compose(RxUtils.handleBaseDto()).compose(RxUtils.composeIoScheduler())
                .subscribe(users -> {
                    if (collectedList == null) {
                        collectedList = new ArrayList<>(users);
                    } else {
                        collectedList.clear();
                        collectedList.addAll(users);
                    }
                    // Sorting keeps the binary search in isCollected valid.
                    Collections.sort(collectedList, userComparator);
                }, Throwable::printStackTrace));
    }

    /**
     * Synchronize Enterprise Organizational Directory
     * The first step in sync is to start at the root node
     */
    private void syncOrganizationTree(long preLoad) {
        // While a sync is running, this call's id is not recorded; the pending result is for the
        // department recorded by the running sync.
        if (reqCount.get() > 0) {
            return;
        }
        // One count covers the chained tree and page-one request.
        reqCount.incrementAndGet();
        currentBatch.set(0);
        totalPage = 0;
        pageFailed = false;
        // clearContactData below also drops isOrgSync and the old tree, so no load is served from
        // the previous data while pages arrive.
        preLoadIdAfterSync = preLoad;

        // The first step in sync must be to clear all start synchronization
        clearContactData();
        // The tree is built before page one's users are stored, because processingEndSteps needs
        // rootDepartment and add2DepartmentMemList reads the department index.
        addSubscribe(NetApiManager.fetchDepartmentTree(1)
                .compose(RxUtils.handleBaseDto())
                .flatMap(rootDepartmentTree -> {
                    // Synchronize with the first page contact information
                    buildDepartmentTree(rootDepartmentTree);
                    return NetApiManager.fetchCompanyContacts(1, PAGE_SIZE);
                })
                .compose(RxUtils.handleBaseDto())
                .subscribeOn(Schedulers.io())
                .subscribe(pagingInfo -> {
                    reqCount.decrementAndGet();
                    // Number of contacts returned by the current interface total
                    int realTotal = pagingInfo.getItems().size();
                    int total = pagingInfo.getTotalRowsAmount();
                    // True when page one already holds every row, for example 320 of 320; the sync
                    // then ends with this call.
                    boolean completed = realTotal >= total;

                    onSyncResult(pagingInfo.getItems(), completed);
                    if (completed) {
                        return;
                    }

                    // It takes multiple interactions
                    totalPage = (int) Math.ceil(total * 1.0 / PAGE_SIZE);
                    // totalPage rounds up, so 1234 rows give 3 pages. reqCount is already back at
                    // zero here, so onSyncResult waits only for the batch's own requests.
                    batchRequest();
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // This handler does not set pageFailed. With contactList still empty,
                        // processingEndSteps leaves isOrgSync false, and when a department id was
                        // recorded, the follow-up load in onSyncResult starts another sync.
                        boolean finished = reqCount.decrementAndGet() == 0;
                        // Forwarding after processing exceptions
                        onSyncResult(null, finished);
                    }
                }));
    }

    /**
     * Build the department tree and its index
     */
    private void buildDepartmentTree(DepartmentInfo part) {
        synchronized (contactLock) {
            // A server root with a non-zero id is wrapped in a synthetic root with id 0 and parent
            // -1, so the cached tree always starts at ROOT_DEPARTMENT_ID.
            if (part.getDepId() != ROOT_DEPARTMENT_ID) {
                rootDepartment = new DepartmentInfo();
                rootDepartment.setDepId(0L);
                rootDepartment.setParentDepId(-1);
                rootDepartment.setDepName("root");
                ArrayList<DepartmentInfo> subDepartments = new ArrayList<>();
                subDepartments.add(part);
                rootDepartment.setSubDepartments(subDepartments);
            } else {
                rootDepartment = part;
            }
            // Building Index
            departmentIndex = new LongSparseArray<>();
            // A fresh index replaces the old one; the recursion visits every department, and a
            // repeated id keeps the last one visited.
            buildDepartmentTreeIndex(rootDepartment, departmentIndex);
        }
    }

    private void buildDepartmentTreeIndex(DepartmentInfo part, LongSparseArray<DepartmentInfo> index) {
        index.put(part.getDepId(), part);
        List<DepartmentInfo> children = part.getSubDepartments();
        if (children != null) {
            for (DepartmentInfo child : children) {
                buildDepartmentTreeIndex(child, index);
            }
        }
    }

    /**
     * Batch requests to reduce the risk of memory overflow
     */
    private void batchRequest() {
        // Batch numbering starts at 1. For example, with totalPage 7, batch 1 asks for pages 2 to
        // 6, and batch 2 asks for page 7 and stops at 8.
        int batch = currentBatch.incrementAndGet();
        batch = batch <= 0 ? 1 : batch;
        int from = (batch - 1) * MAX_REQ_COUNT;
        for (int i = 0; i < MAX_REQ_COUNT; i++) {
            // Page 1 is fetched together with the department tree
            int currentPage = from + i + 2;
            if (currentPage > totalPage) {
                break;
            }
            syncContacts(currentPage);
        }
    }

    private void syncContacts(int currentPage) {
        Log.i(TAG, "Contacts sync start, "
                + "current req page : " + currentPage + ", count : " + reqCount.incrementAndGet());

        addSubscribe(NetApiManager.fetchCompanyContacts(currentPage, PAGE_SIZE)
                .compose(RxUtils.handleBaseDto())
                .subscribeOn(Schedulers.io())
                .subscribe(pagingInfo -> {
                    // Whichever response brings the count to zero reports the batch complete; the
                    // others only add their users.
                    boolean completed = reqCount.decrementAndGet() == 0;
                    onSyncResult(pagingInfo.getItems(), completed);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // A lost page keeps the sync from being marked finished, yet the remaining
                        // batches still run.
                        pageFailed = true;
                        boolean finished = reqCount.decrementAndGet() == 0;
                        // 转发
                        onSyncResult(null, finished);
                    }
                }));
    }

    private void onSyncResult(List<CompanyUserInfo> userList, boolean completed) {
        if (isCanceled) {
            return;
        }
        synchronized (contactLock) {
            if (isCanceled) {
                return;
            }
            // Pages are appended in arrival order, not page order; sorting happens later per
            // department.
            add2ContactList(userList);
            if (!completed) {
                return;
            }
            // Pages covered so far are batch count times five plus page one, for example 6 after
            // batch 1; fewer than totalPage means another batch is due.
            int current = currentBatch.get() * MAX_REQ_COUNT + 1;
            if (current < totalPage) {
                batchRequest();
                return;
            }
            processingEndSteps();
        }
        // Reached only after the final batch, because the returns inside the lock leave the
        // method.
        long preLoadId = preLoadIdAfterSync;
        if (preLoadId > NO_ID) {
            preLoadIdAfterSync = NO_ID;
            // With a failed page isOrgSync stays false, so loadOrganizationTree would start a new
            // sync; the partial cache is shown directly instead.
            if (pageFailed) {
                // The pages that arrived are shown; the next load syncs again.
                loadOrganizationTreeFromCache(preLoadId);
            } else {
                loadOrganizationTree(preLoadId, callBack);
            }
        }
    }

    /**
     * Finishing steps after the organization has been loaded
     * 1. Count the members of each department and build the department member index
     * 2. Count the members and child nodes of every department in the tree
     */
    private void processingEndSteps() {
        SparseIntArray memStatistics = new SparseIntArray();
        if (contactList == null || rootDepartment == null) {
            return;
        }
        departmentMemIndex = new LongSparseArray<>();
        long currentUserId = Long.parseLong(GlobalData.getCurrentUserInfo().getUserId());
        // Walks backwards, so removing an entry does not shift the entries still to visit.
        for (int index = contactList.size() - 1; index >= 0; index--) {
            // Stops without marking the sync finished when clearContactData is waiting for the
            // lock.
            if (isCanceled) {
                return;
            }
            CompanyUserInfo user = contactList.get(index);
            // Remove the current user and dummy user
            if (currentUserId == user.getUserId() || user.getUserId() <= 0) {
                contactList.remove(index);
                continue;
            }
            // Counts direct members per department id; SparseIntArray returns 0 for absent keys,
            // so both branches store the count plus one.
            int memCount = memStatistics.get(user.getDepId());
            if (memCount == 0) {
                memStatistics.put(user.getDepId(), 1);
            } else {
                memStatistics.put(user.getDepId(), memCount + 1);
            }
            add2DepartmentMemList(departmentMemIndex, user);
        }
        // Statistics myself and sub-departments, members and subordinate departments in the department
        statisticsDepartment(rootDepartment, memStatistics);
        // Complete the sync of organization, unless a page is missing
        isOrgSync = !pageFailed;
    }

    private void add2ContactList(List<CompanyUserInfo> userList) {
        // A null list stands for a failed page and adds nothing.
        if (userList == null) {
            return;
        }
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        contactList.addAll(userList);
    }

    private void add2DepartmentMemList(LongSparseArray<ArrayList<CompanyUserInfo>> index, CompanyUserInfo user) {
        ArrayList<CompanyUserInfo> subList = index.get(user.getDepId());
        // The department's userCount only sizes the new list; statisticsDepartment has not yet
        // recounted it for this sync.
        if (subList == null) {
            DepartmentInfo department = getDepartment(user.getDepId());
            if (department != null) {
                subList = new ArrayList<>(department.getUserCount());
            } else {
                subList = new ArrayList<>();
            }
            index.put(user.getDepId(), subList);
        }
        subList.add(user);
    }

    /**
     * Depth-first; returns the subtree's member total for the parent to add.
     */
    private int statisticsDepartment(DepartmentInfo department, SparseIntArray memStatistics) {
        if (department == null) {
            return 0;
        }
        int userCount = memStatistics.get((int) department.getDepId());
        // subNodeCount counts direct members plus direct sub-departments, while userCount adds
        // every descendant's members: 3 own members and two leaf sub-departments with 4 and 1 give
        // userCount 8 and subNodeCount 5.
        int nodeCount = department.getSubDepartments() != null ? department.getSubDepartments().size() + userCount : userCount;
        if (department.getSubDepartments() != null) {
            for (DepartmentInfo subDepartment : department.getSubDepartments()) {
                userCount += statisticsDepartment(subDepartment, memStatistics);
            }
        }
        department.setUserCount(userCount);
        department.setSubNodeCount(nodeCount);
        return userCount;
    }

    public void clearContactData() {
        // Set before waiting for contactLock, so a thread looping under the lock sees the flag and
        // exits; it is cleared again before the lock is released.
        isCanceled = true;
        synchronized (contactLock) {
            if (contactList != null) {
                contactList.clear();
                contactList = null;
            }
            if (sortList != null) {
                sortList.clear();
                sortList = null;
            }
            if (departmentIndex != null) {
                departmentIndex.clear();
                departmentIndex = null;
            }
            if (departmentMemIndex != null) {
                departmentMemIndex.clear();
                departmentMemIndex = null;
            }
            rootDepartment = null;
            // Forces the next load to sync again; the favourites list is not touched here.
            isOrgSync = false;
            isCanceled = false;
        }
    }

    /**
     * Synchronized on this, the same monitor as unSubscribe, so adding and disposing never
     * interleave on one composite.
     */
    private synchronized void addSubscribe(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        // Recreated after unSubscribe, because a disposed CompositeDisposable would immediately
        // dispose anything added to it.
        if (composite == null) {
            composite = new CompositeDisposable();
        }
        composite.add(disposable);
    }

    private synchronized void unSubscribe() {
        // Zeroing the count lets the next loadOrganizationTree start a sync, even though the
        // disposed requests never report back.
        reqCount.set(0);
        stopWorkThread();
        // Drops tree results and state-change notices not yet delivered.
        mainHandler.removeCallbacksAndMessages(null);
        if (composite != null) {
            composite.dispose();
            composite = null;
        }
    }

    private synchronized Handler getWorkHandler() {
        // A new thread is started after stopWorkThread, since a quit looper cannot run tasks
        // again.
        if (workHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ADDRESS_BOOK_THREAD");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
        }
        return workHandler;
    }

    private synchronized void stopWorkThread() {
        if (workHandler == null) {
            return;
        }
        // Pending tasks are removed and the looper quit, which ends the thread.
        workHandler.removeCallbacksAndMessages(null);
        workHandler.getLooper().quit();
        workHandler = null;
    }

    public void updateInfo(CompanyUserInfo user) {
        HashMap<Long, OnlineUserInfo> onlineMap = InstantMeetingModel.getInstance().getOnlineMap();
        if (null == onlineMap || null == user) {
            return;
        }
        OnlineUserInfo onlineUserInfo = onlineMap.get(user.getUserId());
        // Users missing from the online map keep whatever state they had.
        if (null != onlineUserInfo) {
            user.setMeetingState(onlineUserInfo.getUserState());
        }
    }

    /**
     * Receives the requested department and its children: sorted members first, then sorted
     * sub-departments.
     */
    public interface CallBack {
        void onTreeLoadResult(DepartmentInfo rootNode, List<IOrgNode> children);
    }

    /**
     * Called on the main thread with the contact whose meeting state changed.
     */
    public interface OnlineUserStateChangeListener {
        void onUserOnlineStateChanged(CompanyUserInfo user);
    }
}
