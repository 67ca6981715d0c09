/*
 * Generic over the presenter type, so each view keeps a typed presenter.
 */
package com.drabefen.fastmeetingcloud.base;

/**
 * View of the old shell's screens; its presenter hands itself over through setPresenter.
 */
public interface IBaseView<T> {

    void setPresenter(T presenter);
}
