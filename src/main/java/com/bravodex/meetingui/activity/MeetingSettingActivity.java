/*
 * Shows the settings screen. On creation it inflates the layout, makes the back image finish the
 * activity, and places a SettingsFragment into the container under a fixed tag. The fragment is
 * looked up by tag first, so an instance the fragment manager restored after recreation is reused
 * rather than a second one being created.
 */
package com.bravodex.meetingui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.settings.SettingsFragment;

public class MeetingSettingActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView imgBack;

    private final String settingFragmentTag = "SettingsFragment";
    private Fragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_setting_layout);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        settingsFragment = getSupportFragmentManager().findFragmentByTag(settingFragmentTag);
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.linearContainer, settingsFragment, settingFragmentTag).commit();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the back image is handled; clicks from any other view do nothing.
        if (viewId == R.id.imgBack) {
            finish();
        }
    }
}
