/*
 * Turns a stream of position samples, each with a press state, into whiteboard stroke calls. The
 * first pressed sample starts a stroke, later pressed samples extend it, and a leave or suspend
 * sample ends it. Drawing happens only while a WhiteBoardView is attached, drawing is enabled and
 * the local user passes a permission check. Pen color and the enable flag can be set directly or
 * arrive as RobotPenMarkColor and RobotPenMarkCapacity messages through GlobalObservable. This
 * object joins GlobalObservable on construction and leaves it in recycle.
 */
package com.bravodex.meetingui.listener;

import android.content.Context;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.bravodex.meetingui.utils.GlobalObservable;
import com.bravodex.meetingui.widget.WhiteBoardView;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class MeetingRobotPenWbPointCallback implements Observer {

    private final static int STATE_PRESS_DOWN = 0x11;
    private final static int STATE_LEAVE = 0x00;
    private final static int STATE_SUSPEND = 0x10;

    /**
     * Held weakly, so the observer registration does not keep the Context reachable; color
     * messages are dropped once the Context has been collected.
     */
    private WeakReference<Context> contextWeakReference;

    private boolean canDraw = true;
    /**
     * Opaque black in ARGB. It is read only when a stroke starts, so a color change in the middle
     * of a stroke applies from the next stroke.
     */
    private int penColor = 0xFF000000;

    /**
     * 1 means no stroke is open and 0 means one is open; only onPenPositionChangedCallback toggles
     * it.
     */
    private int penAction = 1;
    private BaseUser localUser;
    private IWhiteBoardOperation whiteBoardOperation;

    private WhiteBoardView whiteBoardView;

    public MeetingRobotPenWbPointCallback(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
        // The local user is fetched once here, and the permission check in every later sample
        // reads this same object.
        this.localUser = ((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL")).getLocalUser();
        this.whiteBoardOperation = ((IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL")).getWhiteBoardOperation();
        GlobalObservable.getInstance().addObserver(this);
    }

    public void onPenPositionChangedCallback(float x, float y, byte presstype) {
        if (whiteBoardView == null) {
            return;
        }
        boolean canPermissionDraw = this.localUser.isMainSpeakerDone() || this.localUser.isWbMarkDone();
        // A sample rejected here leaves penAction unchanged, so an open stroke stays open until a
        // later accepted LEAVE or SUSPEND sample.
        if (!canDraw || !canPermissionDraw) {
            return;
        }

        // Example: DOWN, DOWN, DOWN, LEAVE gives willDraw, drawing, drawing, drawed. A LEAVE with
        // no open stroke is ignored, as is any other press type. Coordinates are truncated to int.
        if (this.penAction == 1 && presstype == STATE_PRESS_DOWN) {
            this.penAction = 0;
            this.whiteBoardOperation.willDraw(whiteBoardView.getWhiteBoard(), 7, this.penColor, (byte) 2, (int) x, (int) y);
        } else if (this.penAction == 0 && presstype == STATE_PRESS_DOWN) {
            this.whiteBoardOperation.drawing(whiteBoardView.getWhiteBoard(), 7, (int) x, (int) y);
        } else if (this.penAction == 0 && (presstype == STATE_LEAVE || presstype == STATE_SUSPEND)) {
            this.penAction = 1;
            this.whiteBoardOperation.drawed(whiteBoardView.getWhiteBoard(), 7, true);
        }

    }

    public void setWhiteBoardView(WhiteBoardView whiteBoardView) {
        this.whiteBoardView = whiteBoardView;
    }

    public WhiteBoardView getWhiteBoardView() {
        return whiteBoardView;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setColor(int color) {
        this.penColor = color;
    }

    /**
     * 回收资源
     */
    public void recycle() {
        // Until this runs, GlobalObservable keeps this object registered and keeps delivering
        // messages to it.
        GlobalObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof RobotPenMarkColor) {
            int color = ((RobotPenMarkColor) arg).color;
            Context context = contextWeakReference.get();
            if (context == null) {
                return;
            }
            // The message carries a color resource id, resolved here to an ARGB value, whereas
            // setColor takes the ARGB value itself.
            this.penColor = context.getResources().getColor(color);
        }
        if (arg instanceof RobotPenMarkCapacity) {
            this.canDraw = ((RobotPenMarkCapacity) arg).canDraw;
        }
    }

    public static class RobotPenMarkColor {
        int color;

        public RobotPenMarkColor(int color) {
            this.color = color;
        }
    }

    public static class RobotPenMarkCapacity {
        boolean canDraw;

        public RobotPenMarkCapacity(boolean canDraw) {
            this.canDraw = canDraw;
        }
    }

}
