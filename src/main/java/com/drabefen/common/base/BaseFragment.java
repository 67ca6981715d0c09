/*
 * A base fragment that mirrors BaseActivity: it builds its presenter, ButterKnife binding and view
 * helper in onViewCreated and tears them down in onDestroyView. Navigation calls are forwarded to
 * the host activity, and child fragments can be swapped into an inner container. The host must be
 * a BaseActivity, because onAttach casts the context to it.
 */
package com.drabefen.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements ILifeCycle {
    private static final String TAG = BaseFragment.class.getSimpleName();

    protected P presenter;

    private Unbinder binder;

    protected IVaryViewHelper viewHelper = null;
    protected BaseActivity activity;

    private String lifeCycleTarget;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to an activity that is not a
        // BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with no parent, so the root view's own layout parameters are not resolved
            // against the container. If inflation fails, no view is returned and onViewCreated is
            // not called.
            return inflater.inflate(getLayoutResId(), null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter comes from the fragment arguments, which may be null. The presenter is
        // attached, then the views are bound, then init runs, so init can use both.
        presenter = injectPresenter(getArguments());
        if (presenter != null) {
            presenter.attachView(injectIView());
        }
        binder = ButterKnife.bind(this, view);
        viewHelper = injectViewHelper();
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lifeCycleTarget != null) {
            // Uses the activity as the context; it is still set here because onDestroyView runs
            // before onDetach.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            localBroadcastManager.sendBroadcast(new Intent(lifeCycleTarget));
            lifeCycleTarget = null;
        }

        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

        if (binder != null) {
            binder.unbind();
            binder = null;
        }

        viewHelper = null;
        getChildFragmentManager().getFragments().clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public boolean isViewBind() {
        // True from onViewCreated until onDestroyView, so callbacks can check whether the views
        // still exist.
        return binder != null;
    }

    /**
     * 子类可重写该方法以获得presenter;
     *
     * @param bundle 传递过来的bundle参数信息
     */
    protected P injectPresenter(Bundle bundle) {
        return null;
    }

    /**
     * 子类可重写该方法以提供绑定到presenter的View;
     */
    protected IBaseView injectIView() {
        return null;
    }

    /**
     * 获得VaryViewHelper实例
     */
    protected IVaryViewHelper injectViewHelper() {
        return null;
    }

    protected abstract int getLayoutResId();

    protected abstract void init();

    /**
     * The forwarding calls do nothing while the fragment is detached.
     */
    public void start(Fragment fragment) {
        if (activity == null) {
            return;
        }
        activity.start(fragment);
    }

    public void startWithPop(Fragment fragment) {
        if (activity == null) {
            return;
        }
        activity.startWithPop(fragment);
    }

    public void pop() {
        if (activity == null) {
            return;
        }
        activity.pop();
    }

    protected int getChildRootContainer() {
        return 0;
    }

    /**
     * Replaces the fragment in this fragment's child container without a back-stack entry. The
     * default container id of 0 makes this a no-op.
     */
    public void startChild(Fragment fragment) {
        int container = getChildRootContainer();
        if (container == 0) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(container, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void switchInner(Fragment fragment) {
        // 由父Fragment替换其子容器中的Fragment
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            ((BaseFragment)parent).startChild(fragment);
        }
    }

    public void hideSoftInput() {
        if (activity == null) {
            return;
        }
        activity.hideSoftInput();
    }

    @Override
    public String getLifeCycleTarget(int key) {
        if (lifeCycleTarget == null) {
            // The key is ignored. The action name is built once from hashCode and broadcast when
            // the view is destroyed.
            lifeCycleTarget = "com.drabefen.hstdone.FRAGMENT_DESTROY_VIEW_" + hashCode();
        }

        return lifeCycleTarget;
    }

    /**
     * 是否展示广告
     */
    public boolean isAllowDisplayAds() {
        return true;
    }

    /**
     * 刷新UI
     *
     */
    public void refreshUI() {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
