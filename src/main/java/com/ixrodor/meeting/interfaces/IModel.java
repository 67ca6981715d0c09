package com.ixrodor.meeting.interfaces;

/**
 * Marker for the models that MeetingModule registers and hands out through queryInterface; callers
 * cast the result to the model interface they need.
 */
public interface IModel {
}
