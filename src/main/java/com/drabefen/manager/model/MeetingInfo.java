/*
 * Plain data holder with public fields; each instance is filled once by
 * MeetingModel.getMeetingInfo, and later meeting changes do not reach it.
 */
package com.drabefen.manager.model;

/**
 * The running meeting as the old meeting UI reads it (a copy taken by MeetingModel.getMeetingInfo
 * from the new meeting model). videoNumber is the split style value of the video layout
 * (e.g. 4 for four videos, 3 for picture in picture, 0 for automatic).
 */
public class MeetingInfo {

    public long roomId;
    public String roomName;
    public String inviteCode;
    public String companyId;
    public MeetingModel.ProductType productType;
    public MeetingModel.LayoutType layoutType;
    public int videoNumber;
}
