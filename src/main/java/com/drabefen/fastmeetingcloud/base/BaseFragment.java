/*
 * Fragment base that gets its view from loadLayout, binds ButterKnife fields to it and collects
 * the Rx subscriptions of that view's requests. onDestroyView releases both, so bindings and
 * subscriptions last exactly as long as the view. The init methods are abstract and are not called
 * here.
 */
package com.drabefen.fastmeetingcloud.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import butterknife.Unbinder;

/**
 * Base of the in-meeting fragments: onCreateView inflates loadLayout and binds the views, so a
 * subclass runs initViews, initValues and initListeners after super.onCreateView. Lifecycle
 * logging comes from the meeting UI's BaseFragment.
 */
public abstract class BaseFragment extends com.bravodex.meetingui.BaseFragment {

    private Unbinder unbinder;
    private CompositeDisposable compositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadLayout(inflater, container);
        // loadLayout may return null; binding is then skipped and unbinder stays null, which
        // onDestroyView checks for.
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so a later onDestroyView without a new binding does not unbind twice.
            unbinder = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            // A disposed CompositeDisposable disposes anything added to it at once, so it is
            // dropped and addSubscribe makes a fresh one for the next view.
            compositeDisposable = null;
        }
    }

    /** Keeps a request's subscription; it is disposed with the fragment's view. */
    protected void addSubscribe(Disposable subscription) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(subscription);
    }

    protected abstract View loadLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initValues();

    protected abstract void initListeners();
}
