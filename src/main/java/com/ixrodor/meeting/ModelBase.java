/*
 * Base class for the feature models that `MeetingModule` registers. `MeetingModule` calls the
 * hooks in order: `initRelatedModel`, then `init`, then `release` through `destroy`. The helper
 * methods look up sibling models through the singleton's `queryInterface`, so they work only while
 * a room is active. Outside a room, `getLocalUser` dereferences a null model.
 */
package com.ixrodor.meeting;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IModel;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

public abstract class ModelBase implements IModel {

    protected ModelBase() {
    }

    public MeetingModule getProxy() {
        return MeetingModule.getInstance();
    }

    public MeetingRoomConfState getConfState() {
        return MeetingModule.getInstance().getConfState();
    }

    public void init() {

    }

    public void initRelatedModel() {
    }

    public abstract void release();

    /**
     * Package-private, so `release` is triggered from this package, namely by
     * `MeetingModule.releaseModels`.
     */
    void destroy() {
        release();
    }

    protected BaseUser getLocalUser() {
        IUserModelInner inner = (IUserModelInner) getProxy().queryInterface(ModuleContext.USER_MODEL);
        return inner.getLocalUser();
    }

    protected IUserModelInner getUserModelInner() {
        return (IUserModelInner) getProxy().queryInterface(ModuleContext.USER_MODEL);
    }

    protected IVideoModelInner getVideoModelInner() {
        return (IVideoModelInner) getProxy().queryInterface(ModuleContext.VIDEO_MODEL);
    }

    protected void runOnUiThread(Runnable runnable) {
        if (getProxy() == null) {
            return;
        }
        getProxy().postRunnable(runnable);
    }
}
