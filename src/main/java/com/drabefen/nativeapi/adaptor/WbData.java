/*
 * Plain data holders the native whiteboard core fills and Java only reads: PWBData wraps one
 * WBDocData, which names the document's file and holds an array of WBPageData, each giving a page
 * index, a Size, an optional background picture and that page's graphics objects.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A whiteboard's content as the whiteboard core hands it over (onInitWB): the document and its
 * pages with their objects.
 */
public class WbData {

    public static class Size {
        public int cx;
        public int cy;
    }

    public static class PWBData {
        public WBDocData document;
    }

    public static class WBDocData {
        /** Both null for a plain (electronic) whiteboard. */
        public String fileName;
        public String filextName;
        public String fileGuid;
        public int docType;
        public int pageCount;
        public WBPageData[] pageVector;
    }

    public static class WBPageData {
        public int pageIndex;
        public Size pageSize;
        /** The page's background picture, null on a blank page. */
        public WBGraphics.WBPictureGraphics bgGraphics;
        public WBGraphics.WBGraphicsObj[] graphicsobjList;
    }
}
