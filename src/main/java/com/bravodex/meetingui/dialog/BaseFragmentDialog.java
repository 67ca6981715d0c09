/*
 * Lets a dialog be shown or dismissed after the host's FragmentManager has saved its state. Before
 * that point both calls defer to DialogFragment.
 */
package com.bravodex.meetingui.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bravodex.meetingui.Log;

/**
 * DialogFragment that may be shown or dismissed after the host saved its state (in a meeting
 * the host often goes to the background): the change is then committed allowing state loss
 * instead of throwing.
 */
public class BaseFragmentDialog extends DialogFragment {

    private static final String TAG = "BaseFragmentDialog";

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager or an already added dialog returns at once, so a second show never adds
        // the fragment twice.
        if (manager == null || isAdded()) {
            return;
        }
        if (manager.isStateSaved()) {
            Log.i(TAG, "state saved, show allowing state loss");
            // The dialog is added in its own transaction, as super.show does, but that transaction
            // is committed with state loss allowed.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        FragmentManager manager = getFragmentManager();
        // With no manager the dialog is not attached, so there is nothing to dismiss.
        if (manager == null) {
            return;
        }
        if (manager.isStateSaved()) {
            dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }
}
