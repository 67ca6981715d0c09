/*
 * Shows the settings layout as a full-screen dialog fragment whose back image dismisses it. It
 * places a SettingsFragment in the layout's container and hands this dialog's arguments to that
 * fragment.
 */
package com.bravodex.meetingui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.dialog.BaseFragmentDialog;

/**
 * The meeting settings shown over the meeting, full screen: the same page as
 * MeetingSettingActivity, a SettingsFragment that gets this dialog's arguments ("NEUTRAL").
 */
public class SettingsFragmentDialog extends BaseFragmentDialog {

    private static final String SETTINGS_FRAGMENT_TAG = "SettingsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the no-title
        // full-screen theme to apply.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_setting_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.imgBack).setOnClickListener(v -> dismiss());
        // The child fragment manager restores the fragment after recreation, so the tag lookup
        // finds it and no second SettingsFragment is added. The arguments are passed only when the
        // fragment is first made.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SETTINGS_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SettingsFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.linearContainer, fragment, SETTINGS_FRAGMENT_TAG).commit();
        }
    }
}
