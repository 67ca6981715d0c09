/*
 * Fragment base class that writes a debug log entry after each lifecycle callback from onCreate to
 * onDestroy, once the superclass call has returned. Output goes through the package's Log wrapper,
 * so nothing is written until a logger has been installed.
 */
package com.bravodex.meetingui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 记录生命周期日志的 fragment 基类
 */
public class BaseFragment extends Fragment {
    /**
     * Computed per instance from getClass(), so each subclass logs under its own simple name
     * rather than BaseFragment.
     */
    protected final String logTag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(logTag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
    }
}
