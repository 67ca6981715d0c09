/*
 * Base for controllers that own one view of the meeting UI. The subclass builds the view in its
 * constructor and wires it to the meeting model. The popup handle is set only through the
 * two-argument constructor. recycle is the hook where subclasses release what they registered.
 */
package com.bravodex.meetingui.container;

import android.content.Context;
import android.view.View;

import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;

/**
 * Controller of one view of the meeting UI: the subclass creates the view and ties it to the
 * meeting model; recycle releases what it registered.
 */
public abstract class BaseContainer<V extends View> {

    protected final Context context;
    /**
     * Assigned by the subclass constructor; getView returns null until then.
     */
    protected V view;
    /** Handle of the popup the view is shown in, when the creator passes one. */
    protected PopupWindowCommunicationListener.PopupWindowCommunicationInterior container;

    public BaseContainer(Context context) {
        this.context = context;
    }

    public BaseContainer(Context context,
                         PopupWindowCommunicationListener.PopupWindowCommunicationInterior container) {
        this.context = context;
        this.container = container;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does nothing by default; subclasses that register listeners override it.
     */
    public void recycle() {
    }
}
