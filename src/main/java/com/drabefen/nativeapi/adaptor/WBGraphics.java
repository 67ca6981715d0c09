/*
 * Defines the type codes and the class tree of whiteboard objects exchanged with the whiteboard
 * core. Every object has a core-assigned id and a numeric type; point-based shapes add a point
 * array, and line-like shapes add style, colour and width. cloneToWBPencil is overridden down the
 * tree so each level copies its own fields into a new pencil that has no points, which lets a long
 * stroke be sent as several pencil objects sharing one id and style.
 */
package com.drabefen.nativeapi.adaptor;

import android.graphics.Point;

/**
 * Whiteboard objects as the whiteboard core (WBCore) stores and reports them. Colours are the
 * core's 0x00BBGGRR values; points are in page coordinates.
 */
public class WBGraphics {

    public enum WBObjectType {
        /**
         * The int values are what objType stores; getValue turns a constant into that code.
         */
        WB_OBJECT_TYPE_PENCIL(1),
        WB_OBJECT_TYPE_MASKPENCIL(2),
        WB_OBJECT_TYPE_LINE(3),
        WB_OBJECT_TYPE_BEELINE(4),
        WB_OBJECT_TYPE_ARROW(5),
        WB_OBJECT_TYPE_RECT(6),
        WB_OBJECT_TYPE_ELLIPSE(7),
        WB_OBJECT_TYPE_ROUNDRECT(8),
        WB_OBJECT_TYPE_TEXT(9),
        WB_OBJECT_TYPE_PIC(10);

        private final int value;

        WBObjectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum WBLineStyle {
        WB_LINESTYLE_SOLID(0);

        private final int value;

        WBLineStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class WBGraphicsObj {
        /** Given by the core when the object is added. */
        public long id;
        /** A WBObjectType value. */
        public int objType;

        /** A pencil object without points, for sending a long stroke in parts. */
        public WBPencilGraphics cloneToWBPencil() {
            WBPencilGraphics pencil = new WBPencilGraphics();
            pencil.id = id;
            return pencil;
        }
    }

    public static class WBPointGraphics extends WBGraphicsObj {
        /**
         * Null until filled; cloneToWBPencil never copies it.
         */
        public Point[] point;
    }

    public static class WBLineGraphics extends WBPointGraphics {
        public int lineStyle;
        public long pointColor;
        public int pointWidth;

        @Override
        public WBPencilGraphics cloneToWBPencil() {
            // Starts from the base copy, a new pencil with this id, then adds line style, colour
            // and width; points stay null. E.g. a mask pencil of width 4 yields a plain pencil
            // with objType 1 and width 4.
            WBPencilGraphics pencil = super.cloneToWBPencil();
            pencil.lineStyle = lineStyle;
            pencil.pointColor = pointColor;
            pencil.pointWidth = pointWidth;
            return pencil;
        }
    }

    public static class WBPencilGraphics extends WBLineGraphics {
        public WBPencilGraphics() {
            // Only the pencil and mask pencil set their type in a constructor; the arrow, rect,
            // ellipse, round-rect, text and picture classes leave objType at 0 here.
            objType = WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue();
        }
    }

    public static class WBMaskPencilGraphics extends WBLineGraphics {
        public WBMaskPencilGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue();
        }
    }

    public static class WBArrowGraphics extends WBLineGraphics {
    }

    public static class WBRectGraphics extends WBLineGraphics {
    }

    public static class WBEllipseGraphics extends WBLineGraphics {
    }

    public static class WBRoundRectGraphics extends WBLineGraphics {
    }

    public static class WBTextGraphics extends WBPointGraphics {
    }

    public static class WBPictureGraphics extends WBPointGraphics {
        /** Path of the picture's file. */
        public String fileName;
        public String fileGuid;
    }
}
