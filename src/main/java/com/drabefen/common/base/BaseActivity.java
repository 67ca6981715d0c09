/*
 * A base activity that wires the screen to a presenter, ButterKnife view binding and an optional
 * view helper, and stacks fragments in a root container. A fragment lifecycle callback keeps a
 * weak reference to the topmost BaseFragment. On destroy, the activity broadcasts a lifecycle
 * action for any listeners, detaches the presenter and unbinds the views, in that order. A "secure
 * page" flag makes onStop show a toast while the page is marked secure.
 */
package com.drabefen.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;

public abstract class BaseActivity<P extends IBasePresenter> extends FragmentActivity implements ILifeCycle {
    private static final String TAG = BaseActivity.class.getSimpleName();

    protected P presenter;

    private Unbinder binder;

    /**
     * Held weakly so that tracking the topmost fragment does not keep a removed fragment alive.
     */
    @Nullable
    private WeakReference<BaseFragment> currentFragment;

    protected IVaryViewHelper viewHelper = null;

    /**
     * Created lazily by getLifeCycleTarget and broadcast once in onDestroy, then cleared.
     */
    private String lifeCycleTarget;

    private boolean isSecrectPage = false;

    /**
     * Remembers that setSecurePage was called, so onResume can restore isSecrectPage after
     * onBackPressed or updateSecurePage has turned it off.
     */
    private boolean isSecrectPageOld = false;
    private int appNameResId = -1;
    private int appBackgroundResId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            int layoutResID = getLayoutResId();
            // A layout id of 0 skips the presenter, binding, view helper and fragment tracking,
            // but init still runs.
            if (layoutResID != 0) {
                setContentView(layoutResID);
                // The presenter is created after the content view is set and before ButterKnife
                // binds the views. It is attached to whatever injectIView returns, which may be
                // null.
                presenter = injectPresenter(getIntent());
                if (presenter != null) {
                    presenter.attachView(injectIView());
                }
                binder = ButterKnife.bind(this);
                viewHelper = injectViewHelper();
                // Registered non-recursively, so only fragments of this activity's own manager are
                // tracked, not nested child fragments.
                getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
            }
            init();
        } catch (InflateException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifeCycleTarget != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // Sent before the presenter is detached, so listeners registered on this action hear
            // about the destroy while the presenter is still attached.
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

        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callbacks);
        callbacks = null;
        getSupportFragmentManager().getFragments().clear();

        if (currentFragment != null) {
            currentFragment.clear();
            currentFragment = null;
        }
    }

    /**
     * 子类可重写该方法以获得presenter;
     *
     * @param intent intent
     */
    protected P injectPresenter(Intent intent) {
        return null;
    }

    /**
     * 子类可重写该方法以提供绑定到presenter的View;
     */
    protected IBaseView injectIView() {
        return null;
    }

    protected IVaryViewHelper injectViewHelper() {
        return null;
    }

    protected abstract int getLayoutResId();

    /**
     * The default of 0 turns start and startWithPop into no-ops. Subclasses return the id of a
     * container view to enable fragment navigation.
     */
    protected int getRootContainer() {
        return 0;
    }

    protected abstract void init();

    public void start(Fragment fragment) {
        int container = getRootContainer();
        if (container == 0) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(container, fragment);
        // Each start pushes a back-stack entry, so pop() or the back key removes the added
        // fragment and reveals the one beneath it.
        transaction.addToBackStack("pop_stack");
        // The commit is allowed to lose state, so navigation still goes through after
        // onSaveInstanceState.
        transaction.commitAllowingStateLoss();
    }

    public void startWithPop(Fragment fragment) {
        int container = getRootContainer();
        if (container == 0) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces the fragment in the container without adding a back-stack entry, so back does
        // not return to the previous fragment.
        transaction.replace(container, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    public void hideSoftInput() {
        View view = getWindow().getDecorView();
        if (view == null || view.getContext() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // Uses the decor view's window token, which hides the keyboard whichever view has focus.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public String getLifeCycleTarget(int key) {
        if (lifeCycleTarget == null) {
            lifeCycleTarget = "com.drabefen.hstdone.ACTIVITY_DESTROY_" + hashCode();
        }

        return lifeCycleTarget;
    }

    /**
     * 返回最顶层的Fragment
     */
    @Nullable
    public BaseFragment getCurrentFragment() {
        if (currentFragment == null) {
            return null;
        }
        return currentFragment.get();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the page by back turns the secure flag off; onResume restores it when the
        // activity comes back.
        updateSecurePage(false);
    }

    @Override
    protected void onStop() {
        // Both resource ids must be positive, so the toast only shows after setSecurePage. The
        // background string is a format resource that takes the app name as its argument.
        if (isSecrectPage && appNameResId > 0 && appBackgroundResId > 0) {
            try {
                String formatStr = getResources().getString(appBackgroundResId, getResources().getString(appNameResId));
                Toast.makeText(getApplicationContext(), formatStr, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSecrectPage = isSecrectPageOld;
    }

    public void setSecurePage(int appNameResId, int appBackgroundResId) {
        isSecrectPageOld = true;
        isSecrectPage = true;
        this.appNameResId = appNameResId;
        this.appBackgroundResId = appBackgroundResId;
    }

    public void updateSecurePage(boolean isSecurePage) {
        isSecrectPage = isSecurePage;
    }

    /**
     * 当前位于顶部的Fragment发生了变化
     */
    protected void onCurrentFragmentChanged(Fragment fragment) {
    }

    /**
     * Keeps currentFragment pointing at the topmost BaseFragment and calls
     * onCurrentFragmentChanged when it changes. Attach always takes the new fragment. Start takes
     * it only if it differs from the current one, which covers a fragment shown again after a pop.
     */
    private FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            // 只捕获根Fragment的Attached事件
            if (f instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) f;
                BaseActivity.this.currentFragment = new WeakReference(fragment);
                BaseActivity.this.onCurrentFragmentChanged(f);
            }
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            // 只捕获根Fragment的Started事件
            if (!(f instanceof BaseFragment)) {
                return;
            }
            BaseFragment fragment = (BaseFragment) f;
            if (BaseActivity.this.currentFragment == null || BaseActivity.this.currentFragment.get() != fragment) {
                BaseActivity.this.currentFragment = new WeakReference(fragment);
                BaseActivity.this.onCurrentFragmentChanged(f);
            }
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            // 只捕获根Fragment的Detached事件
            if (BaseActivity.this.currentFragment != null && BaseActivity.this.currentFragment.get() == f) {
                BaseActivity.this.currentFragment = null;

                // When the tracked fragment detaches, the fragment now in the root container
                // becomes current, if that fragment is a BaseFragment.
                Fragment parent = fm.findFragmentById(getRootContainer());
                if (parent instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) parent;
                    BaseActivity.this.currentFragment = new WeakReference<>(baseFragment);
                    BaseActivity.this.onCurrentFragmentChanged(baseFragment);
                }
            }
        }
    };
}
