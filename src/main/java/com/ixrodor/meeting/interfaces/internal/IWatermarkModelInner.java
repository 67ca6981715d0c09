package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IWatermarkModel;

/**
 * Internal side of the watermark model: the room switches the watermark on or off.
 */
public interface IWatermarkModelInner extends IWatermarkModel {

    /**
     * @param intervalTime minutes between two shows
     */
    void updateWaterMarkState(boolean isEnable, int intervalTime);
}
