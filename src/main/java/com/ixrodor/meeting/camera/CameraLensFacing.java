/*
 * Annotation type holding the camera2 front and back lens-facing values as int constants.
 */
package com.ixrodor.meeting.camera;

import android.hardware.camera2.CameraCharacteristics;

public @interface CameraLensFacing {
    int LENS_FACING_FRONT = CameraCharacteristics.LENS_FACING_FRONT;
    int LENS_FACING_BACK = CameraCharacteristics.LENS_FACING_BACK;
}
