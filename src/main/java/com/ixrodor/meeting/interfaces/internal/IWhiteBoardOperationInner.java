package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;

/**
 * The whiteboard operation as the meeting modules hold it.
 */
public interface IWhiteBoardOperationInner extends IWhiteBoardOperation {
}
