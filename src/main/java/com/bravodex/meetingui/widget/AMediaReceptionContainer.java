/*
 * Shows an audio-only received media share as a fixed music image on the loading background color,
 * with an inflated overlay that holds a loading spinner and a pause icon. init must run before
 * anything else. Both view getters return null until a bean has been set. updateStateView then
 * shows or hides the overlay according to the bean's state.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;

/**
 * The layout builds this class through reflection when a received media share has no video. One
 * cached instance serves every such share until its open count drops to zero.
 */
class AMediaReceptionContainer implements IDataContainer {

    private Context context;

    private ImageView imageView;

    private MediaShareBean mediaShareBean;

    /**
     * 加载中
     */
    private ProgressBar loadingView;

    /**
     * 暂停
     */
    private ImageView pauseView;

    private View stateView;

    // 通过反射 getConstructor() 创建，需要公开的无参构造
    public AMediaReceptionContainer() {
    }

    @Override
    public void init(Context context) {
        this.context = context;
        imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.media_loading_bg));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.mipmap.meetingui_media_share_music);

        // The overlay is inflated without a parent so that the host layout can add it on top of
        // the image view.
        stateView = View.inflate(context, R.layout.layout_media_state, null);
        loadingView = stateView.findViewById(R.id.loading_view);
        pauseView = stateView.findViewById(R.id.pause_image_view);
    }

    @Override
    public void release() {
        // Only the context reference is cleared; the views and the last bean stay held.
        this.context = null;
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        // The cast succeeds because the layout picks this class only for media share beans.
        this.mediaShareBean = (MediaShareBean) shareBean;
    }

    @Override
    public View getDataView() {
        // Until a bean arrives, a null return tells the host to add no view.
        if (mediaShareBean == null) {
            return null;
        }
        return imageView;
    }

    @Override
    public View getStateView() {
        if (mediaShareBean == null) {
            return null;
        }
        return stateView;
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        // The image never changes, so a data update only records the bean.
        this.mediaShareBean = (MediaShareBean) shareBean;

    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
        mediaShareBean = (MediaShareBean) shareBean;
        // Covers calls that arrive before init has inflated the overlay.
        if (stateView == null) {
            return;
        }
        // State 14 shows the overlay with the pause icon and the spinner hidden, and it raises a
        // toast on every such update. Any other state hides the whole overlay.
        if (shareBean.getState() == 14) {
            ToastUtils.shortToast(context, R.string.meetingui_media_share_pause);

            Utils.updateVisibility(stateView, View.VISIBLE);
            Utils.updateVisibility(loadingView, View.INVISIBLE);
            Utils.updateVisibility(pauseView, View.VISIBLE);
        } else {
            Utils.updateVisibility(stateView, View.INVISIBLE);
        }
    }
}
