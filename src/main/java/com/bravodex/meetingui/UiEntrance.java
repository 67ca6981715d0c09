/*
 * Process-wide singleton through which a host application configures and launches the mobile
 * meeting UI. The host calls init with its Application to set up skin-aware view inflaters. It
 * then registers optional collaborators (external holder, meeting listener, menu helper, logger)
 * and starts MobileMeetingActivity with launchMobileUi. The UI side calls the notify methods, and
 * each one does nothing or returns a fallback when the matching collaborator is absent.
 * getExternalHolder never returns null, and notifyMeetingEnd also clears the shared image cache.
 */
package com.bravodex.meetingui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrodor.meeting.entities.SessionState;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.bravodex.meetingui.utils.ImageCache;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

public class UiEntrance {

    public static final String ACTION_MEDIA_SESSION_STATE = "com.bravodex.meetingui.ACTION_MEDIA_SESSION_STATE";

    public static final String AUDIO_INIT_STATE = "AUDIO_INIT_STATE";

    public static final String VIDEO_INIT_STATE = "VIDEO_INIT_STATE";

    /**
     * volatile is required by the double-checked locking in getInstance; without it, another
     * thread could see a non-null reference to an instance that is not yet fully constructed.
     */
    private static volatile UiEntrance instance;

    private MeetingListener meetingListener;

    private IMenuHelper menuHelper;

    private IExternalHolder externalHolder;

    /**
     * Defaults to false and changes only through setMeetingShow.
     */
    private boolean isMeetingShow = false;

    /**
     * Created eagerly and reused, so getExternalHolder returns the same no-op object each time no
     * holder is set.
     */
    private final DefaultExternalHolder defaultExternalHolder = new DefaultExternalHolder();

    private UiEntrance() {
    }


    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static UiEntrance getInstance() {
        if (instance == null) {
            synchronized (UiEntrance.class) {
                if (instance == null) {
                    instance = new UiEntrance();
                }
            }
        }

        return instance;
    }


    public void init(Application application) {
        // Registers AppCompat, Material and ConstraintLayout inflaters so that views of those
        // kinds are created skin-aware. It also stops the skin library from recoloring the status
        // bar and window background, then loads the skin.
        SkinCompatManager.withoutActivity(application)
                .addInflater(new SkinAppCompatViewInflater())
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinConstraintViewInflater())
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .loadSkin();
    }

    /**
     * launch meeting ui （mobile only）
     */
    public void launchMobileUi(Context context, Bundle bundle) {
        // A null context is ignored without an error, and no activity starts.
        if (context == null) return;
        Intent meetingMobileIntent = new Intent(context, MobileMeetingActivity.class);
        // The bundle is nested whole under the key ROOM_ARG rather than merged into the intent's
        // extras, so it is read back as a single Bundle under that key.
        meetingMobileIntent.putExtra("ROOM_ARG", bundle);
        context.startActivity(meetingMobileIntent);
    }

    /**
     * launch meeting ui （mobile only）
     */
    public void launchMobileUi(Context context, Bundle bundle, boolean isNeutral) {
        if (context == null) return;
        Intent meetingMobileIntent = new Intent(context, MobileMeetingActivity.class);
        meetingMobileIntent.putExtra("ROOM_ARG", bundle);
        // The shorter overload above never puts NEUTRAL, so for launches through it the activity
        // sees the key as absent.
        meetingMobileIntent.putExtra("NEUTRAL", isNeutral);
        context.startActivity(meetingMobileIntent);
    }

    /**
     * holder interface from external
     */
    public void setExternalHolder(IExternalHolder externalHolder) {
        this.externalHolder = externalHolder;
    }

    /**
     * get holder interface
     */
    public IExternalHolder getExternalHolder() {
        // Falls back to the shared no-op holder so callers never get null; use hasExternalHolder
        // to tell whether a real holder is set.
        return externalHolder != null ? externalHolder : defaultExternalHolder;
    }

    /**
     * has holder interface
     */
    public boolean hasExternalHolder() {
        return externalHolder != null;
    }

    /**
     * get meeting listener
     */
    public MeetingListener getMeetingListener() {
        return meetingListener;
    }

    /**
     * set meeting listener
     */
    public void setMeetingListener(MeetingListener meetingListener) {
        this.meetingListener = meetingListener;
    }

    /**
     * notify meeting start event
     */
    public void notifyMeetingStart() {
        if (meetingListener != null) {
            meetingListener.onMeetingStart();
        }
    }

    /**
     * notify get meeting web page
     */
    public View notifyGetMeetingInfoWebView(Context context, long roomId) {
        if (meetingListener != null) {
            return meetingListener.onGetMeetingInfoWebView(context, roomId);
        }
        // Without a listener, an empty View built from the given context is returned instead of
        // null.
        return new View(context);
    }

    public boolean notifyIsShowMeetingInfoWebView() {
        if (meetingListener != null) {
            return meetingListener.onIsShowMeetingInfoWebView();
        }
        return false;
    }

    /**
     * notify meeting end event
     */
    public void notifyMeetingEnd() {
        if (meetingListener != null) {
            meetingListener.onMeetingEnd();
        }
        // Runs outside the null check, so the image cache is cleared even when no listener is
        // registered.
        ImageCache.clear();
    }

    /**
     * set logger
     */
    public void setLogger(Log.ILog logger) {
        Log.setLogger(logger);
    }

    /**
     * set menu helper
     */
    public void setMenuHelper(IMenuHelper iMenuHelper) {
        this.menuHelper = iMenuHelper;
    }

    /**
     * notify to menu helper
     */
    public void notify2MenuHelper() {
        if (menuHelper != null) {
            menuHelper.showOrHideTopBottomMenu();
        }
    }


    public boolean isMeetingShow() {
        return isMeetingShow;
    }

    public void setMeetingShow(boolean meetingShow) {
        isMeetingShow = meetingShow;
    }

    /**
     * Has no effect: state and sessionId are ignored.
     */
    public void updateMediaSessionConnectState(SessionState state, long sessionId) {
    }
}
