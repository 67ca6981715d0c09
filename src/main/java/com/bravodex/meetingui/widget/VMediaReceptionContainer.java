/*
 * Holds the views for a received media share: a full-size SurfaceView for the video and an
 * inflated state overlay with loading, paused and stopped indicators. init() must run first, since
 * it builds every view and registers the container for surface callbacks. getDataView and
 * getStateView offer those views only once a share bean is set. Surface create, change and destroy
 * events hand the SurfaceView to the share model found in MeetingModule under SHARE_MODEL, and
 * updateStateView maps the bean's state code onto the overlay.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;

import java.io.InputStream;

class VMediaReceptionContainer implements IDataContainer, SurfaceHolder.Callback {
    private Context context;
    private MediaShareBean mediaShareBean;

    private SurfaceView surfaceView;
    private View stateView;
    private ProgressBar loadingView;
    private ImageView pauseView;
    private ImageView stopReceiveView;

    public VMediaReceptionContainer() {
    }

    @Override
    public void init(Context context) {
        this.context=context;
        surfaceView = new SurfaceView(context);
        // false leaves the surface in the default layer rather than the media-overlay layer above
        // other surfaces.
        surfaceView.setZOrderMediaOverlay(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        stateView = View.inflate(context, R.layout.layout_media_state, null);
        loadingView = stateView.findViewById(R.id.loading_view);
        pauseView = stateView.findViewById(R.id.pause_image_view);
        stopReceiveView = stateView.findViewById(R.id.stop_receive_bg);
        // The stopped image is decoded once here and reused for every stop state.
        Bitmap bitmap = readBitMap(context,R.mipmap.hst_default_media);
        stopReceiveView.setImageBitmap(bitmap);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    /**
     * Decodes a raw resource as RGB_565, which uses two bytes per pixel against four for
     * ARGB_8888, so a 1280x720 image takes about 1.8 MB rather than 3.7 MB. decodeStream returns
     * null if the data cannot be decoded.
     */
    public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is,null,opt);
    }

    @Override
    public void release() {
        // Only the context is dropped; the views and the share bean stay referenced.
        context=null;
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        // Any bean other than a MediaShareBean throws ClassCastException. Null is accepted and
        // makes both view getters return null.
        this.mediaShareBean = (MediaShareBean) shareBean;
    }

    @Override
    public View getDataView() {
        if (mediaShareBean == null) {
            return null;
        }
        return surfaceView;
    }

    @Override
    public View getStateView() {
        if (mediaShareBean == null) {
            return null;
        }
        return stateView;
    }

    /**
     * 更新数据区域
     */
    @Override
    public void updateDataView(BaseShareBean shareBean) {
        this.mediaShareBean = (MediaShareBean) shareBean;
    }

    /**
     * 更新状态区域
     */
    @Override
    public void updateStateView(BaseShareBean shareBean) {
        // stateView stays null until init() has run, and until then the update is skipped.
        if (stateView == null) {
            return;
        }

        // State 14 (paused) tells it with a toast; showState sets the overlay.
        if (shareBean.getState() == 14) {
            ToastUtils.shortToast(context, R.string.meetingui_media_share_pause);
        }
        showState(shareBean.getState(), stateView, loadingView, pauseView, stopReceiveView);
    }

    /**
     * The overlay of a received share (media or screen): states 11 and 12 show loading, 13 hides
     * the overlay, 14 shows paused, 15 shows the stop image; other values leave the views as they
     * are.
     */
    static void showState(int state, View stateView, ProgressBar loadingView, ImageView pauseView,
                          ImageView stopReceiveView) {
        // Each case sets every view it relies on, since a view shown by one state stays shown
        // until another state hides it. State 13 hides the whole overlay and the stop image but
        // leaves loading and pause as they were.
        switch (state) {
            case 11:
            case 12:
                Utils.updateVisibility(stopReceiveView, View.GONE);
                Utils.updateVisibility(stateView, View.VISIBLE);
                Utils.updateVisibility(loadingView, View.VISIBLE);
                Utils.updateVisibility(pauseView, View.INVISIBLE);
                break;
            case 13:
                Utils.updateVisibility(stopReceiveView, View.GONE);
                Utils.updateVisibility(stateView, View.INVISIBLE);
                break;
            case 14:
                Utils.updateVisibility(stopReceiveView, View.GONE);
                Utils.updateVisibility(stateView, View.VISIBLE);
                Utils.updateVisibility(loadingView, View.INVISIBLE);
                Utils.updateVisibility(pauseView, View.VISIBLE);
                break;
            case 15:
                Utils.updateVisibility(stateView, View.VISIBLE);
                Utils.updateVisibility(loadingView, View.INVISIBLE);
                Utils.updateVisibility(pauseView, View.INVISIBLE);
                Utils.updateVisibility(stopReceiveView, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 显示或者隐藏
     *
     * @param hidden true：隐藏；false：显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the video surface follows hidden; the state overlay keeps its own visibility.
        if (hidden) {
            Utils.updateVisibility(surfaceView, View.GONE);
        } else {
            Utils.updateVisibility(surfaceView, View.VISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Once the surface exists, the share model starts rendering into it. surfaceChanged passes
        // the same view again after a size or format change.
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        shareModel.setMediaSurface(surfaceView);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        shareModel.changeMediaSurface(surfaceView);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        if (shareModel!=null) {
            // Clearing the surface stops the share model from drawing into one that is being
            // destroyed.
            shareModel.setMediaSurface(null);
        }
    }
}
