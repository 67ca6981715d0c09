/*
 * Describes how a room's windows are laid out on a screen: a layout mode, one data block shown
 * full screen, a full area with its set of window ids, and tab and split areas that each hold
 * positioned data blocks. Int constants and nested enums carry the same numeric codes. The enum
 * lookups turn a raw code back into a constant and fall back to a default for codes they do not
 * know. printRoomWndState writes the whole structure to the log and expects every part to be
 * filled in.
 */
package com.drabefen.nativeapi.adaptor;

import android.util.Log;

public class RoomWndState {

    private static final String TAG = "RoomWndState";

    /**
     * Ready-made window id sets with zero, one and two entries. They are shared static arrays, not
     * copies made per use.
     */
    public static final byte[] ID_SET_EMPTY = {};
    public static final byte[] ID_SET_SINGLE = {1};
    public static final byte[] ID_SET_DOUBLE = {1, 2};

    /**
     * 布局模式
     * 1，标准模式
     * 2，数据模式
     * 3，视频模式
     */
    public static final int LAYOUT_STANDARD = 1;
    public static final int LAYOUT_DATA = 2;
    public static final int LAYOUT_VIDEO = 3;

    /**
     * SPLIT_STANDARD shares code 0 with SplitStyle.SPLIT_STYLE_AUTO. SPLIT_TRAINING (-1) has no
     * SplitStyle counterpart, so SplitStyle.setValue turns it into SPLIT_STYLE_6.
     */
    public static final int SPLIT_STANDARD = 0;
    public static final int SPLIT_1 = 1;
    public static final int SPLIT_2 = 2;
    public static final int SPLIT_PIC_IN_PIC = 3;
    public static final int SPLIT_4 = 4;
    public static final int SPLIT_6 = 6;
    public static final int SPLIT_9 = 9;
    public static final int SPLIT_TRAINING = -1;

    /**
     * 数据类型
     */
    public static final int DATA_TYPE_WB = 1;
    /**
     * Code 2 is named SCREEN here but DATA_TYPE_APPSHARE in the DataType enum, and code 3 exists
     * only in the enum.
     */
    public static final int DATA_TYPE_SCREEN = 2;
    public static final int DATA_TYPE_MEDIA = 4;
    public static final int DATA_TYPE_VOTE = 5;
    public static final int DATA_TYPE_VIDEO = 6;

    public static final int AREA_LAYOUT_STYLE_TILED = 0;
    public static final int AREA_LAYOUT_STYLE_TABLE = 1;
    public static final int AREA_LAYOUT_STYLE_SPLIT = 2;
    public static final int AREA_LAYOUT_STYLE_POP = 3;

    /**
     * 窗口布局模式
     */
    public int layoutMode;

    public byte screenID;
    public DataBlock fullDataBlock;
    public FullArea fullArea;
    public AreaData tabArea;
    public AreaData splitArea;

    /**
     * One piece of content placed at a window position. The code here carries userData along
     * without reading it.
     */
    public static class DataBlock implements Comparable<DataBlock> {

        /**
         * 位置
         */
        public byte pos;
        public int dataType;
        public long dataID;
        public long userData;

        /**
         * Orders blocks by pos ascending using a signed byte comparison. A pos above 127 wraps to
         * a negative value and sorts first: (byte) 200 is -56 and comes before 1.
         */
        @Override
        public int compareTo(DataBlock o) {
            return Byte.compare(this.pos, o.pos);
        }

        /**
         * Copies the four value fields from the argument into this block; the argument must be
         * non-null.
         */
        public void copy(DataBlock dataBlock) {
            this.pos = dataBlock.pos;
            this.dataType = dataBlock.dataType;
            this.dataID = dataBlock.dataID;
            this.userData = dataBlock.userData;
        }
    }

    /**
     * 分屏信息
     */
    public static class AreaData {

        /**
         * 窗口标志区
         */
        public byte id;
        /**
         * 窗口样式
         */
        public int style;
        /**
         * 窗口数据
         */
        public DataBlock[] dataBlockList;

        public long userData;

        public byte screenID;
    }

    public static class FullArea {
        /**
         * 窗口类型
         */
        public int style;
        /**
         * 窗口ID集合
         */
        public byte[] idSet;
        public long userData;
    }

    /**
     * Values 0 to 3 match the AREA_LAYOUT_STYLE_* int constants above.
     */
    public enum AreaLayoutStyle {

        AREA_LAYOUT_STYLE_TILED(0),
        AREA_LAYOUT_STYLE_TABLE(1),
        AREA_LAYOUT_STYLE_SPLIT(2),
        AREA_LAYOUT_STYLE_POP(3),
        ;
        private int value;

        AreaLayoutStyle(int value) {
            setValue(value);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public enum DataType {

        DATA_TYPE_NONE(0),
        DATA_TYPE_WB(1),
        DATA_TYPE_APPSHARE(2),
        DATA_TYPE_WEB(3),
        DATA_TYPE_MEDIASHARE(4),
        DATA_TYPE_VOTE(5),
        DATA_TYPE_VIDEO(6),
        ;

        private int value;

        DataType(int value) {
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }

        /**
         * Returns rather than stores a value. It scans values() for the constant with a matching
         * code and returns DATA_TYPE_NONE for unknown codes, so 3 gives DATA_TYPE_WEB and 7 gives
         * DATA_TYPE_NONE.
         */
        public static DataType setValue(int value) {
            for (DataType dataType : DataType.values()) {
                if (value == dataType.getValue()) {
                    return dataType;
                }
            }
            return DATA_TYPE_NONE;
        }
    }

    /**
     * Codes 1 to 3 match the LAYOUT_* int constants; code 4 exists only in this enum.
     */
    public enum LayoutMode {

        LAYOUT_MODE_NORMAL(1),
        LAYOUT_MODE_DATA(2),
        LAYOUT_MODE_VIDEO(3),
        LAYOUT_MODE_DATAFULL(4),
        ;
        private int value;

        LayoutMode(int value) {
            setValue(value);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public enum SplitStyle {

        SPLIT_STYLE_AUTO(0),
        SPLIT_STYLE_1(1),
        SPLIT_STYLE_2(2),
        SPLIT_STYLE_P_IN_P(3),
        SPLIT_STYLE_4(4),
        SPLIT_STYLE_6(6),
        SPLIT_STYLE_9(9),
        SPLIT_STYLE_12(12),
        SPLIT_STYLE_16(16),
        SPLIT_STYLE_25(25),
        SPLIT_STYLE_36(36),
        SPLIT_STYLE_49(49),
        SPLIT_STYLE_NO(50),
        SPLIT_STYLE_64(64),
        SPLIT_STYLE_ONE_FOCUS(1001),
        SPLIT_STYLE_TWO_FOCUS(1002)
        ;

        private int value;

        SplitStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear lookup by code. Unknown codes fall back to SPLIT_STYLE_6, not AUTO, so 5 and -1
         * both give SPLIT_STYLE_6, while 50 maps to SPLIT_STYLE_NO.
         */
        public static SplitStyle setValue(int value) {
            for (SplitStyle splitStyle : SplitStyle.values()) {
                if (value == splitStyle.getValue()) {
                    return splitStyle;
                }
            }
            return SPLIT_STYLE_6;
        }
    }

    /**
     * Logs at info level. fullDataBlock, fullArea, tabArea and splitArea, along with splitArea's
     * block list, fullArea's id set and tabArea's block list, must all be non-null, or this throws
     * NullPointerException partway through.
     */
    public static void printRoomWndState(RoomWndState roomWndState) {
        Log.i(TAG, "mRoomState : layoutMode: " + roomWndState.layoutMode + ", screenID: " + roomWndState.screenID);
        Log.i(TAG, "fullDataBlock : dataType:" + roomWndState.fullDataBlock.dataType + ", dataID:" + roomWndState.fullDataBlock.dataID + " ,userData:" + roomWndState.fullDataBlock.userData);
        Log.i(TAG, "fullArea : style: " + roomWndState.fullArea.style + ". userData: " + roomWndState.fullArea.userData);
        Log.i(TAG, "tabArea : id: " + roomWndState.tabArea.id + ", userData: " + roomWndState.tabArea.userData + " style: " + roomWndState.tabArea.style);
        Log.i(TAG, "splitArea : id: " + roomWndState.splitArea.id + ", userData: " + roomWndState.splitArea.userData + ", splitStype:" + roomWndState.splitArea.style);
        Log.i(TAG, "splitArea : -------------dataBlockList------------- size : " + roomWndState.splitArea.dataBlockList.length);
        for (int i = 0; i < roomWndState.splitArea.dataBlockList.length; i++) {
            DataBlock dataBlock = roomWndState.splitArea.dataBlockList[i];
            Log.i(TAG, "[ userData : " + dataBlock.userData + ", dataID :" + dataBlock.dataID + ", dataType : " + dataBlock.dataType + "pos : " + dataBlock.pos + " ]");
        }

        Log.i(TAG, "fullArea : -------------------idSet--------------- size : " + roomWndState.fullArea.idSet.length);
        for (int i = 0; i < roomWndState.fullArea.idSet.length; i++) {
            Log.i(TAG, "id :" + roomWndState.fullArea.idSet[i]);
        }
        Log.i(TAG, "tabArea : -------------------dataBlockList--------------- size : " + roomWndState.tabArea.dataBlockList.length);
        for (int i = 0; i < roomWndState.tabArea.dataBlockList.length; i++) {
            DataBlock dataBlock = roomWndState.tabArea.dataBlockList[i];
            // Tab-area data ids are logged in hex, while the split-area ids above are logged in
            // decimal.
            Log.i(TAG, "[ userData : " + dataBlock.userData + ", dataID :" + Long.toHexString(dataBlock.dataID) + ", dataType : " + dataBlock.dataType + " ]");
        }
    }

}
