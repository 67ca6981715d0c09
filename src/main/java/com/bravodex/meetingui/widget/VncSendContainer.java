/*
 * Supplies the data view for the local user's own screen share. init builds a centred note and a
 * stop button, and getDataView offers them only while a share bean is set. Pressing the button
 * asks the share model to stop screen sharing. Apart from the bean, the container holds no sharing
 * state of its own.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.bravodex.meetingui.R;

/**
 * Tab of the local screen share (VNC send): the screen itself is not shown back, only a note that
 * it is being shared and a button that stops the sharing.
 */
class VncSendContainer implements IDataContainer {

    private LinearLayout dataView;
    /**
     * Only decides whether the tab has content; none of its values are read.
     */
    private VncShareBean vncShareBean;

    // Created through reflection with getConstructor(): needs a public no-argument constructor.
    public VncSendContainer() {
    }

    @Override
    public void init(Context context) {
        dataView = new LinearLayout(context);
        dataView.setOrientation(LinearLayout.VERTICAL);
        dataView.setGravity(Gravity.CENTER);
        dataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tipsView = new TextView(context);
        tipsView.setTextColor(Color.GRAY);
        tipsView.setTextSize(14f);
        tipsView.setText(R.string.meetingui_screen_sharing_tips);
        dataView.addView(tipsView);
        Button stopButton = new Button(context);
        stopButton.setText(R.string.meetingui_stop_screen_sharing);
        // The share model is looked up when the button is clicked; if none is available, the click
        // does nothing.
        stopButton.setOnClickListener(v -> {
            IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
            if (shareModel != null) {
                shareModel.stopScreenSharing();
            }
        });
        dataView.addView(stopButton);
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        vncShareBean = (VncShareBean) shareBean;
    }

    @Override
    public View getStateView() {
        // This tab has no state overlay, whatever the share's state.
        return null;
    }

    @Override
    public View getDataView() {
        return vncShareBean == null ? null : dataView;
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        vncShareBean = (VncShareBean) shareBean;
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
    }

    @Override
    public void release() {
        // Clears the bean so getDataView returns null; the built views are kept.
        vncShareBean = null;
    }
}
