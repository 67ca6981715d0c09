/*
 * Builds the video parameters used to publish local video and holds the size and bitrate
 * arithmetic behind them. getBossVideoParam starts from the conference configuration. It then
 * overrides that with parameters cached for the local user in the current room when any exist, and
 * otherwise limits the resolution to 640x480. Either way, the bitrate is then clamped around a
 * standard value from calcBitRate using correctBitrate.
 */
package com.ixrodor.meeting.camera;

import android.util.Log;
import android.util.Size;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public final class VideoParamConfig {
    private static final String TAG = "VideoParamConfig";

    // 编码标准尺寸
    private static final int adjustWidth = 640;
    private static final int adjustHeight = 480;

    // 设置视频参数(发布视频)
    public static VideoParam getBossVideoParam() {
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);

        BaseUser localUser = null;
        IUserModel mUserModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (mUserModel != null) {
            localUser = mUserModel.getLocalUser();
        }
        // If the user model or the local user is missing, the cache lookup uses user id -1.
        long userId = localUser == null ? -1 : localUser.getUserId();
        long roomId = MeetingModule.getInstance().getMeetingInfo().roomId;

        VideoParam cache = VideoParamCache.getInstance().readVideoParam(userId, roomId);

        if (cache == null) {
            // 没有缓存时，分辨率不超过 640x480
            videoParam.width = Math.min(videoParam.width, adjustWidth);
            videoParam.heigth = Math.min(videoParam.heigth, adjustHeight);
        } else {
            videoParam.frameRate = cache.frameRate;
            videoParam.bitrate = cache.bitrate;
            videoParam.encoderID = cache.encoderID;
            videoParam.width = cache.width;
            videoParam.heigth = cache.heigth;
            videoParam.denoise = cache.denoise;
            videoParam.showSysTime = cache.showSysTime;
            videoParam.encoderMode = cache.encoderMode;

            // A cached frame rate below 1 becomes 15, which also keeps calcBitRate below from
            // returning 0.
            if (videoParam.frameRate < 1) {
                videoParam.frameRate = 15;
            }
        }

        MeetingModule meetingModule = MeetingModule.getInstance();
        if (null != meetingModule && null != meetingModule.getMeetingInfo() && meetingModule.getMeetingInfo().isCultivate()) {
            // Do Nothing
        }

        // 根据分辨率、帧率，计算标准码率，以标准码率为基准，允许 0.5 倍到 1.3 倍浮动
        int standardBitrate = calcBitRate(videoParam.width, videoParam.heigth, videoParam.frameRate);
        Log.d(TAG, "StandardBitrate:" + standardBitrate);
        // Example: 640x480 at 15 fps gives a standard of about 359700, so a bitrate of 600000
        // becomes about 467600.
        videoParam.bitrate = correctBitrate(videoParam.bitrate, standardBitrate);
        videoParam.encoderID = 3;
        return videoParam;
    }

    /**
     * Compares by area only. If the preview area exceeds the smaller of the minSize and maxSize
     * areas, that bound is returned (minSize on a tie); otherwise the preview size is returned.
     * Example: min 320x240, max 1280x720 and preview 640x480 give 320x240.
     */
    public static Size checkVideoSize(Size bestPreviewSize, Size minSize, Size maxSize) {
        int minVideoSize = minSize.getWidth() * minSize.getHeight();
        int maxVideoSize = maxSize.getWidth() * maxSize.getHeight();

        int previewSize = bestPreviewSize.getWidth() * bestPreviewSize.getHeight();

        if (maxVideoSize < minVideoSize) {
            if (maxVideoSize < previewSize) {
                return maxSize;
            } else {
                return bestPreviewSize;
            }
        } else {
            if (minVideoSize < previewSize) {
                return minSize;
            } else {
                return bestPreviewSize;
            }
        }
    }

    /* 计算视频码率 */
    public static int calcBitRate(int width, int height, int fps) {
        // Example: 640x480 is 4 times the base area, and 2 to the power of log base 3 of 4 is
        // about 2.398, so at 15 fps the result is about 359700; 960x720 is 9 times the base area
        // and gives about 600000. A zero width or height makes the log negative infinity and the
        // result 0.
        double totalPixel = width * height;
        // 固定一个基准值
        int hdTotalPixel = 320 * 240;
        double factor = 3d; // 以此为步进
        double division = totalPixel / hdTotalPixel;
        double exp = Math.log(division) / Math.log(factor);
        double level = Math.pow(2, exp);
        // 基准分辨率时系数为1，像素数每增加3倍，码率翻倍
        return (int) (level * 10000 * fps);
    }

    // 以标准码率为基准，允许 0.5 到 1.3 倍的浮动
    public static int correctBitrate(int configBitrate, int standardBitrate) {
        // Example with a standard of 150000: the band is 75000 to 195000, so 300000 returns
        // 195000, 50000 returns 75000 and 120000 is kept. The upper bound is truncated to int, and
        // halving uses integer division, so 150001 gives a lower bound of 75000.
        double upper = standardBitrate * 1.3d;
        if (configBitrate > upper) {
            return (int) upper;
        }

        int lower = standardBitrate / 2;
        if (configBitrate < lower) {
            return lower;
        }

        return configBitrate;
    }
}
