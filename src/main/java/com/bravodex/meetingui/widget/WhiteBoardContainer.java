/*
 * Pairs a WhiteBoardView with a centred progress label. setShareBean pushes the board into the
 * view. Later data and state updates are applied only when they carry the very board object now
 * shown. The views exist only after init, and both are offered to the caller only while a board is
 * set.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.bravodex.meetingui.utils.Utils;

/**
 * Shows the active whiteboard tab in a WhiteBoardView; one container serves every whiteboard tab.
 * The state view shows the progress while a document converts (state 4) or is received (6).
 */
class WhiteBoardContainer implements IDataContainer {

    private WhiteBoardView whiteBoardView;
    private TextView progressView;
    private WhiteBoard whiteBoard;

    // Created through reflection with getConstructor(): needs a public no-argument constructor.
    public WhiteBoardContainer() {
    }

    @Override
    public void init(Context context) {
        whiteBoardView = new WhiteBoardView(context);
        whiteBoardView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        progressView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressView.setLayoutParams(params);
        progressView.setTextColor(Color.GRAY);
        progressView.setTextSize(14f);
        // Stays hidden until updateStateView sees a converting or receiving state.
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        whiteBoard = (WhiteBoard) shareBean;
        // The view keeps its own reference and redraws; passing null clears the shown board.
        whiteBoardView.setWhiteBoard(whiteBoard);
    }

    @Override
    public View getStateView() {
        return whiteBoard == null ? null : progressView;
    }

    @Override
    public View getDataView() {
        return whiteBoard == null ? null : whiteBoardView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Utils.updateVisibility(whiteBoardView, hidden ? View.GONE : View.VISIBLE);
    }

    /** Redraws when the changed board is the one shown. */
    @Override
    public void updateDataView(BaseShareBean shareBean) {
        // Compared by reference, so an update about any other board leaves this view untouched.
        if (shareBean != null && shareBean == whiteBoard) {
            whiteBoardView.invalidate();
        }
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
        // Same reference rule as updateDataView: the label belongs only to the board shown.
        if (shareBean == null || shareBean != whiteBoard) {
            return;
        }
        int state = shareBean.getState();
        if (state == 4 || state == 6) {
            // Example: a progress of 37 gives the label "37%"; the text is refreshed on every
            // state update while the state stays 4 or 6.
            progressView.setText(whiteBoard.getProgress() + "%");
            Utils.updateVisibility(progressView, View.VISIBLE);
        } else {
            // Any other state hides the label.
            Utils.updateVisibility(progressView, View.GONE);
        }
    }

    @Override
    public void release() {
        whiteBoard = null;
        // The view is cleared too, so it stops drawing a board that is no longer set.
        whiteBoardView.setWhiteBoard(null);
    }
}
