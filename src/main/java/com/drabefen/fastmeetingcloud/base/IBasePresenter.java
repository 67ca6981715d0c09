/*
 * The two lifecycle hooks every presenter of these contracts implements.
 */
package com.drabefen.fastmeetingcloud.base;

/**
 * Presenter of the old shell's screens: start when its view shows, onStop when the view stops.
 */
public interface IBasePresenter {

    void start();

    void onStop();
}
