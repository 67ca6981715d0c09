/*
 * Implements a data container for a received screen share. init builds the surface and inflates
 * the state overlay, and the caller sets and updates the share bean. The surface callbacks pass
 * the live surface to the share model looked up from MeetingModule. Both views are offered only
 * while a bean is set, so release hides them without discarding them. State changes are drawn onto
 * the overlay's parts by VMediaReceptionContainer.showState.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.Utils;

/**
 * Shows a remote user's shared screen (VNC) on a zoomable surface, which is handed to the share
 * model while it exists, with a loading/paused/stopped overlay that follows the share state.
 */
class VncReceptionContainer implements IDataContainer, SurfaceHolder.Callback {

    private ZoomSurfaceView surfaceView;
    private VncShareBean vncShareBean;
    private View stateView;
    private ProgressBar loadingView;
    private ImageView pauseView;
    private ImageView stopReceiveView;

    // Created through reflection with getConstructor(): needs a public no-argument constructor.
    public VncReceptionContainer() {
    }

    @Override
    public void init(Context context) {
        surfaceView = new ZoomSurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The share model gets this surface from the callbacks below, not from init, so it only
        // receives a surface that exists.
        surfaceView.getHolder().addCallback(this);
        stateView = View.inflate(context, R.layout.layout_media_state, null);
        loadingView = stateView.findViewById(R.id.loading_view);
        pauseView = stateView.findViewById(R.id.pause_image_view);
        stopReceiveView = stateView.findViewById(R.id.stop_receive_bg);
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        vncShareBean = (VncShareBean) shareBean;
    }

    @Override
    public View getStateView() {
        // Null until setShareBean and again after release, so a container without a share offers
        // no overlay.
        return vncShareBean == null ? null : stateView;
    }

    @Override
    public View getDataView() {
        return vncShareBean == null ? null : surfaceView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Utils.updateVisibility(surfaceView, hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        vncShareBean = (VncShareBean) shareBean;
    }

    /** 11/12 loading, 13 receiving (no overlay), 14 paused by the sender, 15 not received. */
    @Override
    public void updateStateView(BaseShareBean shareBean) {
        // Covers a call before init, when the overlay has not been inflated yet.
        if (stateView == null) {
            return;
        }
        VMediaReceptionContainer.showState(shareBean.getState(), stateView, loadingView, pauseView,
                stopReceiveView);
    }

    @Override
    public void release() {
        // Only the bean is dropped. The views and the surface callback are kept, and both getters
        // return null until a new bean is set.
        vncShareBean = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        IShareModel shareModel = shareModel();
        if (shareModel != null) {
            // Hands the surface over as soon as it exists, so the share model can draw the remote
            // screen on it.
            shareModel.setVncSurface(surfaceView);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        IShareModel shareModel = shareModel();
        if (shareModel != null) {
            // Size or format changed: the model is told to adapt to the same surface.
            shareModel.changeVncSurface(surfaceView);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        IShareModel shareModel = shareModel();
        if (shareModel != null) {
            // Null withdraws the surface, so the model no longer holds it once it is gone.
            shareModel.setVncSurface(null);
        }
    }

    private static IShareModel shareModel() {
        // Looked up on every call rather than cached, so the callbacks always reach the current
        // share model; a null result skips the call.
        return (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
    }
}
