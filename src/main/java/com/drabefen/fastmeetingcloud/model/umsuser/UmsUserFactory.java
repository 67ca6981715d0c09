/*
 * createUmsUser reads the local user from UserModel on each call and returns a new reporter for
 * the first role that matches.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;

/**
 * The analytics reporter for the local user's current role: host, main speaker (presenter),
 * listener (visitor) or attendee (also when the local user is not known yet).
 */
public final class UmsUserFactory {

    private UmsUserFactory() {
    }

    public static UmsBaseUser createUmsUser() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser == null) {
            return new UmsAttender();
        }
        // Checked in this order, so a chair who is also main speaker reports as host, and a main
        // speaker who is also a listener reports as presenter.
        if (localUser.isChair()) {
            return new UmsChair();
        }
        if (localUser.isMainSpeakerDone()) {
            return new UmsMain();
        }
        if (localUser.isListener()) {
            return new UmsListener();
        }
        return new UmsAttender();
    }
}
