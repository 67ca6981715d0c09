/*
 * Hosts whatever share the meeting currently shows by swapping in one child container per kind of
 * share, and falls back to a centered no-data text when nothing is shared. subscribe looks up the
 * share model and registers a listener. Its open events create containers, close events count them
 * down, select events make one active, and update events go to the cached container for the bean's
 * kind. Containers are cached per class and counted, so several shares of one kind reuse a single
 * instance until the last one closes. A lone short tap is also turned into a delayed menu
 * notification.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public class DataLayout extends FrameLayout {

    /**
     * 各类型数据容器的缓存
     */
    private final ArrayMap<Class<? extends IDataContainer>, IDataContainer> containerMap = new ArrayMap<>(8);

    /**
     * 数据的历史打开数量
     */
    private final SparseIntArray countMap = new SparseIntArray(8);

    /**
     * QueryInterface 查询得到
     */
    private IShareModel shareModel;

    /**
     * 当前要显示的共享数据
     */
    private BaseShareBean activeBean;

    /**
     * 主要的容器，容纳子容器的 View
     */
    private final FrameLayout containerParent;

    /**
     * 空视图
     */
    private TextView emptyView;

    /**
     * 是否是空视图背景，避免重复添加空视图
     */
    private boolean isEmptyBackground;

    /**
     * 当前使用的数据容器
     */
    private IDataContainer dataContainer;

    /**
     * Position of the last ACTION_DOWN, compared against the up position to tell a tap from a
     * drag.
     */
    private float pointerX;
    private float pointerY;
    /**
     * Set when a down arrives within 200 ms of the previous up. The next up clears it instead of
     * posting the tap callback.
     */
    private boolean isDoubleTap = false;
    /**
     * Time of the last up or cancel. It starts at zero, so the first down is not a double tap.
     */
    private long lastTimeMillis = 0;
    /**
     * Bound to the looper of the constructing thread, and carries the delayed single-tap callback.
     */
    private Handler touchEventHandler = new Handler();

    /**
     * The open, close and select events each resolve a container class from the bean, so beans
     * with no matching class are ignored.
     */
    private final ShareModelListener shareModelListener = new ShareModelListener() {
        @Override
        public void onShareTabChanged(int changeType, BaseShareBean shareBean) {
            // 20001 creates the container or counts it up, 20002 counts it down and may release
            // it, and 20003 hides the empty view and then activates the bean.
            if (changeType == 20001) {
                initDataContainer(shareBean);
            } else if (changeType == 20002) {
                releaseDataContainer(shareBean);
            } else if (changeType == 20003) {
                changeLayoutBackground(false);
                changeDataContainer(shareBean);
            }
        }

        @Override
        public void onNoSharing() {
            // Cached containers are kept; only the active one is dropped. The flag is reset
            // because removeAllViews also removed the empty view, so the next call re-adds it
            // instead of returning early.
            activeBean = null;
            dataContainer = null;
            containerParent.removeAllViews();
            isEmptyBackground = false;
            changeLayoutBackground(true);
        }

        @Override
        public void onWhiteBoardChanged(WhiteBoard whiteBoard) {
            // Updates reach only a container already created by an open event; otherwise they are
            // dropped.
            IDataContainer dataContainer = getDataContainer(whiteBoard);
            if (dataContainer != null) {
                Log.d("DebugG", "更新数据View");
                dataContainer.updateDataView(whiteBoard);
            }
        }


        /**
         * 白板状态变化，更新对应容器的状态View
         * @param whiteBoard 白板
         */
        @Override
        public void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int newState) {

            IDataContainer dataContainer = getDataContainer(whiteBoard);
            if (dataContainer != null) {
                dataContainer.updateStateView(whiteBoard);
            }
        }

        @Override
        public void onVncSendStateChanged(final BaseShareBean shareBean, int newState) {

        }

        @Override
        public void onMediaShareReceivingStatusChanged(BaseShareBean shareBean, int newState) {
            IDataContainer dataContainer = getDataContainer(shareBean);
            if (dataContainer != null) {
                dataContainer.updateStateView(shareBean);
            }
        }

        @Override
        public void onVncReceivingStateChanged(BaseShareBean shareBean, int newState) {
            IDataContainer dataContainer = getDataContainer(shareBean);
            if (dataContainer != null) {
                dataContainer.updateStateView(shareBean);
            }
        }

        @Override
        public void onVoteChanged(int changeType, final BaseShareBean shareBean) {
            IDataContainer dataContainer = getDataContainer(shareBean);
            if (dataContainer != null) {
                dataContainer.updateStateView(shareBean);
            }
        }
    };


    public DataLayout(Context context) {
        super(context);
        // The parent is this layout itself, so container views become direct children.
        this.containerParent = this;
        init(context);
    }

    private void init(Context context) {
        emptyView = new TextView(context);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(params);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setTextSize(14f);
        emptyView.setGravity(Gravity.CENTER);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.meetingui_share_background);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        emptyView.setText(R.string.meetingui_no_data_share);

        int parseColor = Color.parseColor("#e9ebee");
        containerParent.setBackgroundColor(parseColor);
        // isEmptyBackground starts false, so this call adds the empty view.
        changeLayoutBackground(true);

        // 屏蔽click
        setOnClickListener(v -> {
        });
    }

    public void subscribe() {
        if (shareModel == null) {
            // The model is looked up by name once and kept for later subscribes.
            shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        }
        shareModel.addListener(shareModelListener);
    }

    public void unSubscribe() {
        if (shareModel != null) {
            shareModel.removeListener(shareModelListener);
        }
        // Cached containers are released and dropped, and both maps are cleared so counts
        // restart from zero on the next subscribe.
        for (IDataContainer container : containerMap.values()) {
            container.release();
        }
        containerMap.clear();
        countMap.clear();
        activeBean = null;
        dataContainer = null;
        containerParent.removeAllViews();
        // Resets the flag as onNoSharing does, so the empty view is re-added after removeAllViews.
        isEmptyBackground = false;
        changeLayoutBackground(true);
    }

    void onHiddenChanged(boolean hidden) {
        if (this.dataContainer == null) {
            return;
        }
        // Only the active container hears about visibility; cached inactive ones do not.
        this.dataContainer.onHiddenChanged(hidden);
    }

    private void changeDataContainer(BaseShareBean shareBean) {
        IDataContainer dataContainer = getDataContainer(shareBean);
        // A bean whose container was never created by an open event cannot become active.
        if (dataContainer == null) {
            return;
        }

        // 容器类型变化时清空旧视图
        if (this.dataContainer != null
                && dataContainer.getClass() != this.dataContainer.getClass()) {
            // Removing the old views leaves zero children, so the check below adds the new
            // container's views.
            containerParent.removeAllViews();
            containerParent.setBackgroundColor(Color.parseColor("#e9ebee"));
            this.dataContainer = null;
        }
        this.dataContainer = dataContainer;
        this.dataContainer.setShareBean(shareBean);

        // 容器为空时添加视图
        if (containerParent.getChildCount() == 0) {
            View dataView = this.dataContainer.getDataView();
            View stateView = this.dataContainer.getStateView();
            // Black sits behind a ZoomSurfaceView data view; any other view, or null, gets the
            // usual #e9ebee background.
            containerParent.setBackgroundColor(dataView instanceof ZoomSurfaceView ? Color.BLACK : Color.parseColor("#e9ebee"));
            if (dataView != null) {
                containerParent.addView(dataView);
            }
            if (stateView != null) {
                containerParent.addView(stateView);
            }
        }

        // Both updates run on every select, including for a reused container with views already
        // attached.
        this.dataContainer.updateDataView(shareBean);
        this.dataContainer.updateStateView(shareBean);

        activeBean = shareBean;
    }

    private IDataContainer getDataContainer(BaseShareBean shareBean) {
        Class<? extends IDataContainer> clazz = getContainerClass(shareBean);
        if (clazz == null) {
            return null;
        }
        // Lookup only; containers are created solely in initDataContainer.
        return containerMap.get(clazz);
    }

    private void initDataContainer(BaseShareBean shareBean) {
        Class<? extends IDataContainer> clazz = getContainerClass(shareBean);
        if (clazz == null) {
            return;
        }

        IDataContainer dataContainer = containerMap.get(clazz);
        // A second open of the same kind reuses the instance. For example, two whiteboards give a
        // count of 2 with one container.
        if (dataContainer != null) {
            countPlus(clazz);
            return;
        }

        try {
            // Needs a public no-arg constructor. Any reflection or init failure is printed, and
            // the container is neither cached nor counted.
            dataContainer = clazz.getConstructor().newInstance();
            dataContainer.init(getContext());

            containerMap.put(clazz, dataContainer);
            countPlus(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseDataContainer(BaseShareBean oldBean) {
        Class<? extends IDataContainer> clazz = getContainerClass(oldBean);
        if (clazz == null) {
            return;
        }

        IDataContainer dataContainer = containerMap.get(clazz);
        // The count goes down even if no container is cached, but it never goes below zero.
        int countLess = countLess(clazz);

        // With a count of 2, the first close leaves 1 and keeps the container, and the second
        // close reaches 0, releases it and drops it from the cache.
        if (dataContainer != null && countLess == 0) {
            dataContainer.release();
            containerMap.remove(clazz);
        }
    }

    private Class<? extends IDataContainer> getContainerClass(BaseShareBean shareBean) {

        Class<? extends IDataContainer> clazz = null;
        // Media shares that are being sent map to no class, so every handler ignores them. The
        // casts assume each bean's subclass matches its type.
        RoomWndState.DataType type = shareBean.getType();

        if (type == RoomWndState.DataType.DATA_TYPE_WB) {
            clazz = WhiteBoardContainer.class;
        } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            VncShareBean vncShareBean = (VncShareBean) shareBean;
            clazz = vncShareBean.isReceive() ? VncReceptionContainer.class : VncSendContainer.class;
        } else if (type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            MediaShareBean receiverMediaShareBean = (MediaShareBean) shareBean;
            if (receiverMediaShareBean.isReceive()) {
                clazz = receiverMediaShareBean.hasVideo() ?
                        VMediaReceptionContainer.class : AMediaReceptionContainer.class;
            }
        } else if (type == RoomWndState.DataType.DATA_TYPE_VOTE) {
            clazz = VoteContainer.class;
        }
        return clazz;
    }

    private int countPlus(Class<? extends IDataContainer> clazz) {
        // Counts are keyed by the class's hash code, not by the class.
        int count = countMap.get(clazz.hashCode(), 0);
        count++;
        countMap.put(clazz.hashCode(), count);
        return count;
    }

    private int countLess(Class<? extends IDataContainer> clazz) {
        int count = countMap.get(clazz.hashCode(), 0);
        // An unmatched close returns 0 without storing a negative count.
        if (count <= 0) {
            return 0;
        }
        count--;
        countMap.put(clazz.hashCode(), count);
        return count;
    }

    private void changeLayoutBackground(boolean isEmptyBackground) {
        if (containerParent == null) {
            return;
        }
        // Repeated calls with the same value do nothing, so the empty view is never added twice.
        if (this.isEmptyBackground == isEmptyBackground) {
            return;
        }
        this.isEmptyBackground = isEmptyBackground;
        if (isEmptyBackground) {
            containerParent.addView(emptyView);
        } else {
            containerParent.removeView(emptyView);
        }
        // Either change resets the background to #e9ebee.
        containerParent.setBackgroundColor(Color.parseColor("#e9ebee"));
    }

    void setMeetingInfo(MeetingInfo meetingInfo) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointerX = ev.getX();
                pointerY = ev.getY();
                // If the clock moved back since the last up, the stored time is pulled to now. The
                // gap becomes 0, so this down counts as a double tap.
                if (System.currentTimeMillis() < lastTimeMillis) {
                    lastTimeMillis = System.currentTimeMillis();
                }
                // With an up at 1000 ms and a down at 1150 ms, the gap is 150, which is within
                // 200, so the pending tap callback is cancelled.
                if (System.currentTimeMillis() - lastTimeMillis <= 200) {    // 双击间隔时存在时间差
                    isDoubleTap = true;
                    touchEventHandler.removeCallbacks(touchEventRunnable);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like an up, so it also records the time and may post the
                // tap.
                lastTimeMillis = System.currentTimeMillis();
                if (isDoubleTap) {
                    isDoubleTap = false;
                } else if (Math.abs(pointerX - ev.getX()) < 10 && Math.abs(pointerY - ev.getY()) < 10) {
                    touchEventHandler.postDelayed(touchEventRunnable, 200);
                }
                break;

            default:
                break;
        }

        // Events always pass on to the children; this bookkeeping never consumes them.
        return super.dispatchTouchEvent(ev);
    }

    private Runnable touchEventRunnable = () -> UiEntrance.getInstance().notify2MenuHelper();
}
