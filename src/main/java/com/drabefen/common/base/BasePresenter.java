/*
 * A base presenter that holds its view between attachView and detachView, and collects RxJava
 * subscriptions so they can all be disposed together when the view detaches.
 */
package com.drabefen.common.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<T extends IBaseView> implements IBasePresenter {
    protected T view;
    protected CompositeDisposable compositeDisposable;

    @Override
    public void attachView(IBaseView view) {
        // An unchecked cast; a view of the wrong type only fails where it is used as T.
        this.view = (T) view;
    }

    @Override
    public void detachView() {
        this.view = null;
        unSubscribe();
    }

    /**
     * 添加订阅者
     *
     * @param subscription s
     */
    protected void addSubscribe(Disposable subscription) {
        if (null == subscription) {
            return;
        }
        if (null == compositeDisposable) {
            // Created on first use, so a presenter that never subscribes never allocates one.
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(subscription);
    }

    /**
     * 移除订阅者
     */
    protected void removeSubscribe(Disposable disposable) {
        if (disposable == null
                || compositeDisposable == null) {
            return;
        }
        compositeDisposable.remove(disposable);
    }

    /**
     * 解除所有订阅
     */
    protected void unSubscribe() {
        if (compositeDisposable != null) {
            // A disposed CompositeDisposable disposes anything added to it afterwards at once. The
            // field is not reset, so subscriptions added after detachView end immediately.
            compositeDisposable.dispose();
        }
    }
}
