/*
 * Lets the meeting model's whiteboard join ShareBeanManager's list by mapping the shown flag onto
 * its active flag; everything else is inherited.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.WbData;

/**
 * A whiteboard of the old meeting UI. Its data and view state (pages, bitmap, scale, offsets,
 * rotation, screens, the stroke being drawn) are those of the new meeting model's whiteboard,
 * which it extends; "shown" is that board's active flag.
 */
public class WhiteBoard extends com.ixrodor.meeting.entities.WhiteBoard implements BaseShareBean {

    @Override
    public boolean isShow() {
        // Shown and active are the same flag, so showing a board through ShareBeanManager also
        // activates it.
        return isActive();
    }

    @Override
    public void setShow(boolean show) {
        setActive(show);
    }

    /**
     * Sets the document data with the bitmap sampled for memory (points are scaled to match).
     */
    public void setPwbData(WbData.PWBData pwbData) {
        setPwbData(pwbData, 0);
    }
}
