/*
 * Whiteboard tool identifiers used as plain int codes; the class only holds constants and cannot
 * be instantiated.
 */
package com.ixrodor.meeting;

/**
 * The values run without gaps from 0, meaning no tool, to 19, so the next free number for a new
 * tool is 20.
 */
public class ToolIndex {
    public static final int WB_TOOL_NONE = 0;//无

    public static final int WB_TOOL_SELECT = 1;//选择

    public static final int WB_TOOL_DELETE = 2;//删除

    public static final int WB_TOOL_REDO = 3;//重做

    public static final int WB_TOOL_UNDO = 4;//撤销

    public static final int WB_TOOL_LINE = 5;//直线

    public static final int WB_TOOL_ARROW = 6;//箭头

    public static final int WB_TOOL_PENCIL = 7;//铅笔

    public static final int WB_TOOL_MASKPENCIL = 8; //荧光笔

    public static final int WB_TOOL_RECT = 9;//矩形

    public static final int WB_TOOL_ROUNDRECT = 10;//圆角矩形

    public static final int WB_TOOL_ELLIPSE = 11;//椭圆

    public static final int WB_TOOL_TEXT = 12;//文本

    public static final int WB_TOOL_HAND = 13;//抓手

    public static final int WB_TOOL_PICFILE = 14;//图片文件

    public static final int WB_TOOL_CAPRECT = 15;//矩形截屏

    public static final int WB_TOOL_CAPWND = 16;//窗口截屏

    public static final int WB_TOOL_PASTE = 17;//截屏粘贴

    public static final int WB_TOOL_CLEAR = 18;//清除

    public static final int WB_TOOL_HANDDRAG = 19;//拖动白板

    private ToolIndex() {

    }
}
