/*
 * Single-callback hook that UiEntrance.notify2MenuHelper invokes to show or hide the top and
 * bottom meeting menus.
 */
package com.bravodex.meetingui;

public interface IMenuHelper {

    void showOrHideTopBottomMenu();

}
