/*
 * A presenter may use its view only between these two calls.
 */
package com.drabefen.common.base;

/**
 * Presenter bound to a view between attachView and detachView.
 */
public interface IBasePresenter {
    void attachView(IBaseView view);

    void detachView();
}
