/*
 * Read-only description of one detected face: an id, the person's display name, department and
 * position, an image string and an android.graphics Rect for its location. No shown code assigns
 * the fields, and toString prints every one of them.
 */
package com.drabefen.nativeapi.adaptor;

import android.graphics.Rect;

public class FaceInfo {
    private int faceId;

    private String displayName;

    private String departName;

    private String positionName;

    private String image;

    private Rect rect;

    public int getFaceId() {
        return faceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDepartName() {
        return departName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getImage() {
        return image;
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public String toString() {
        return "FaceInfo{" +
                "faceId=" + faceId +
                ", displayName='" + displayName + '\'' +
                ", departName='" + departName + '\'' +
                ", positionName='" + positionName + '\'' +
                ", image='" + image + '\'' +
                ", rect=" + rect +
                '}';
    }
}
