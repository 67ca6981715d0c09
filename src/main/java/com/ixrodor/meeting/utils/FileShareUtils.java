/*
 * Sorts file names for the whiteboard's share into one of the three FILE_TYPE constants. The image
 * check is inherited. For anything that check rejects, the text after the last dot is compared,
 * ignoring case, with a fixed list of document extensions.
 */
package com.ixrodor.meeting.utils;

import java.util.Locale;

/**
 * The shared file helpers of com.drabefen.manager.util.FileShareUtils (GUID paths, sampled
 * decoding) plus the whiteboard's file type checks.
 */
public class FileShareUtils extends com.drabefen.manager.util.FileShareUtils {

    /** Not supported. */
    public static final int FILE_TYPE_NONE = 0;

    /** A picture, opened directly as a whiteboard background. */
    public static final int FILE_TYPE_IMAGE = 1;

    /** A document, converted on the server before it is shown. */
    public static final int FILE_TYPE_DOCUMENT = 2;

    /**
     * True for jpg, jpeg, bmp, png, ico and gif names, whatever the case.
     */
    public static boolean isSupportImageType(String name) {
        // All the work is done by the inherited isSupportFormatByFileName; this method only gives
        // that check a whiteboard name.
        return isSupportFormatByFileName(name);
    }

    /**
     * FILE_TYPE_IMAGE for pictures, FILE_TYPE_DOCUMENT for pdf, Word, Excel, PowerPoint and text
     * files, FILE_TYPE_NONE for anything else or a null name.
     */
    public static int isSupportFileType(String name) {
        if (name == null) {
            return FILE_TYPE_NONE;
        }
        // Pictures are tested before the document extensions, so a name the image check accepts is
        // never reported as a document.
        if (isSupportImageType(name)) {
            return FILE_TYPE_IMAGE;
        }
        // Only the text after the last dot counts: "report.v2.PDF" gives "PDF", which lowercases
        // to "pdf" and so to FILE_TYPE_DOCUMENT. A name with no dot has no type at all.
        int index = name.lastIndexOf('.');
        if (index < 0) {
            return FILE_TYPE_NONE;
        }
        // Locale.ROOT keeps the lowercasing the same whatever the device language, so "DOCX"
        // always matches "docx".
        switch (name.substring(index + 1).toLowerCase(Locale.ROOT)) {
            case "pdf":
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "txt":
                return FILE_TYPE_DOCUMENT;
            default:
                return FILE_TYPE_NONE;
        }
    }
}
