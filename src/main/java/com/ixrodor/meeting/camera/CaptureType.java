package com.ixrodor.meeting.camera;

/**
 * Values 1 and 2 are not defined here.
 */
public @interface CaptureType {
    // YUV 格式采集
    int CAP_TYPE_YUV = 0;
    // SurfaceTexture 采集
    int CAP_TYPE_ST = 3;
    //  SurfaceTexture 采集转 YUV
    int CAP_TYPE_ST_YUV = 4;
}
