/*
 * Abstract base for the event reporters. It captures the application context at construction and
 * declares eight hooks, one per toolbar or More-menu item, that subclasses fill with UmsAgent
 * events.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import android.content.Context;

import com.drabefen.manager.application.ApplicationInstance;

public abstract class UmsBaseUser {
    protected Context context;

    public UmsBaseUser() {
        // An application context, unlike an activity, is not tied to one screen's lifetime.
        context = ApplicationInstance.getInstance().getApplicationContext();
    }

    public abstract void bottomToolbarSpeechEvent();

    public abstract void bottomToolbarVideoEvent();

    public abstract void bottomToolbarShareEvent();

    public abstract void bottomToolbarUsersEvent();

    public abstract void bottomToolbarChatEvent();

    public abstract void bottomToolbarMoreEvent();

    public abstract void moreMainSpeakerEvent();

    public abstract void moreMeetingInfoEvent();
}
