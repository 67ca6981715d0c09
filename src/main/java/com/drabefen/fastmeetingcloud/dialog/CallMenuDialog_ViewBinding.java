/*
 * Binds the seven views of a CallMenuDialog from its layout into the dialog's fields and sets them
 * back to null on unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CallMenuDialog_ViewBinding implements Unbinder {
    private CallMenuDialog target;

    public CallMenuDialog_ViewBinding(CallMenuDialog target) {
        // Looks the views up in the window's decor view, so the dialog's content must be set
        // before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws if an id is absent or the view has another class, so each id
     * here must stay in the layout with the type given.
     */
    public CallMenuDialog_ViewBinding(CallMenuDialog target, View source) {
        this.target = target;

        target.callTextView = Utils.findRequiredViewAsType(source, R.id.call_textview, "field 'callTextView'", TextView.class);
        target.collectionView = Utils.findRequiredViewAsType(source, R.id.collection_textview, "field 'collectionView'", TextView.class);
        target.videoCallContainer = Utils.findRequiredViewAsType(source, R.id.video_call_linearlayout, "field 'videoCallContainer'", RelativeLayout.class);
        target.audioCallContainer = Utils.findRequiredViewAsType(source, R.id.audio_call_linearlayout, "field 'audioCallContainer'", RelativeLayout.class);
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userNameView'", TextView.class);
        target.cancelView = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelView'", TextView.class);
        target.userOnlineStates = Utils.findRequiredViewAsType(source, R.id.call_menu_user_states, "field 'userOnlineStates'", ImageView.class);
    }

    @Override
    public void unbind() {
        CallMenuDialog target = this.target;
        // The target is cleared below, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.callTextView = null;
        target.collectionView = null;
        target.videoCallContainer = null;
        target.audioCallContainer = null;
        target.userNameView = null;
        target.cancelView = null;
        target.userOnlineStates = null;

        // Clearing the reference makes the binder single-use and lets the dialog be collected.
        this.target = null;
    }
}
