/*
 * Wraps an InvitationOptionsView and registers itself on it in the constructor, so that clicks on
 * the view's children, permission results and the view's window attach and detach all arrive at
 * this object's callbacks.
 */
package com.bravodex.meetingui.container;

import android.content.Context;
import android.view.View;

import com.bravodex.meetingui.activity.PermissionCallback;
import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;
import com.bravodex.meetingui.widget.InvitationOptionsView;

public class InvitationOptionsMenu extends BaseContainer<InvitationOptionsView> implements View.OnClickListener, PermissionCallback,
        View.OnAttachStateChangeListener {


    /**
     * The view is built before the two listeners are registered on it. After the constructor,
     * child clicks reach onClick and attach or detach events reach the two window callbacks.
     */
    public InvitationOptionsMenu(Context context,
                                 PopupWindowCommunicationListener.PopupWindowCommunicationInterior container) {
        super(context, container);
        view = new InvitationOptionsView(context);
        view.setChildrenClickListener(this);
        view.addOnAttachStateChangeListener(this);
    }


    @Override
    public void onClick(View v) {

    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPermissionsRequestCanceled(int requestCode, String[] permissions) {

    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
