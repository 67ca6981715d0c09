/*
 * Holds meeting-wide preferences in one lazily created, process-wide instance that `MeetingModule`
 * hands out through `getGlobalConfig`. Most members are plain getters and setters, but
 * `isAllowReceiveVideo` combines the stored `receiveVideoNetType` with the device's current
 * network type. Because the instance lives in a static final holder, its values survive
 * `MeetingModule.exitRoom` and carry into the next room unless they are set again.
 */
package com.ixrodor.meeting;

import android.content.Context;

public class GlobalConfig {
    /**
     * Every field defaults to null, false or 0 until its setter runs. No setter checks ranges or
     * synchronizes access.
     */
    private String mediaShareTitle;
    private String vncShareTitle;
    private boolean broadcastAudioAtOnce;
    private boolean broadcastVideoAtOnce;
    private boolean noDisturbing;
    private int receiveVideoNetType;
    private boolean horFlip;
    private int orientation;
    private boolean howlCheck;
    private int beautyLevel;
    private boolean highQualityVideo;
    private boolean audioEnhancement;
    private boolean localVideoPreview;

    /**
     * The JVM initializes this holder class on the first read of `INSTANCE`, so the config is
     * built once, on first `getInstance`, without explicit locking.
     */
    private static class Singleton {
        private static final GlobalConfig INSTANCE = new GlobalConfig();
    }

    public static GlobalConfig getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * The network type is read fresh from the meeting context on each call, so the answer follows
     * network changes. Outside a room (`initRoomResource` not yet called, or after `exitRoom`) the
     * context is null and the method allows video by default.
     */
    public boolean isAllowReceiveVideo() {
        Context context = MeetingModule.getInstance().getContext();
        if (context == null) {
            return true;
        }
        // `NetworkUtils.isReceiveVideo` decides from both values. `receiveVideoNetType` is only
        // the rule passed in, not the current network.
        return NetworkUtils.isReceiveVideo(NetworkUtils.getNetType(context),
                receiveVideoNetType);
    }

    public int getReceiveVideoNetType() {
        return receiveVideoNetType;
    }

    /**
     * Stored as given; its meaning comes only from how `NetworkUtils.isReceiveVideo` reads it.
     */
    public void setReceiveVideoNetType(int type) {
        receiveVideoNetType = type;
    }

    public String getMediaShareTitle() {
        return mediaShareTitle;
    }

    public void setMediaShareTitle(String mediaShareTitle) {
        this.mediaShareTitle = mediaShareTitle;
    }

    public String getVncShareTitle() {
        return vncShareTitle;
    }

    public void setVncShareTitle(String vncShareTitle) {
        this.vncShareTitle = vncShareTitle;
    }

    public boolean isBroadcastAudioAtOnce() {
        return broadcastAudioAtOnce;
    }

    public void setBroadcastAudioAtOnce(boolean broadcastAudioAtOnce) {
        this.broadcastAudioAtOnce = broadcastAudioAtOnce;
    }

    public boolean isBroadcastVideoAtOnce() {
        return broadcastVideoAtOnce;
    }

    public void setBroadcastVideoAtOnce(boolean broadcastVideoAtOnce) {
        this.broadcastVideoAtOnce = broadcastVideoAtOnce;
    }

    public boolean isNoDisturbing() {
        return noDisturbing;
    }

    public void setNoDisturbing(boolean noDisturbing) {
        this.noDisturbing = noDisturbing;
    }

    public boolean isHorFlip() {
        return horFlip;
    }

    public void setHorFlip(boolean horFlip) {
        this.horFlip = horFlip;
    }

    public boolean isHowlCheck() {
        return howlCheck;
    }

    public void setHowlCheck(boolean howlCheck) {
        this.howlCheck = howlCheck;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setHighQualityVideo(boolean highQualityVideo) {
        this.highQualityVideo = highQualityVideo;
    }

    public boolean isHighQualityVideo() {
        return highQualityVideo;
    }

    public void setAudioEnhancement(boolean audioEnhancement) {
        this.audioEnhancement = audioEnhancement;
    }

    public boolean isAudioEnhancement() {
        return audioEnhancement;
    }

    public void setLocalVideoPreview(boolean localVideoPreview) {
        this.localVideoPreview = localVideoPreview;
    }

    public boolean isLocalVideoPreview() {
        return localVideoPreview;
    }
}
