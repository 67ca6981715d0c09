package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the native meeting core's document conversion (RemoteFileConvert): the file is
 * "uploaded" into the room's document list under the given folder, as one page whose picture
 * is the file itself when it is a picture; a .docx is converted into page pictures (PNG) of its
 * text, PAGE_LINES lines a page, and one that cannot be read fails (convert state -1). Progress
 * comes back as upload (whole size), convert (100 %) and save states. WhiteBoardConverter calls
 * convert(folder guid, file, https, picture format, timeout).
 */
@Implements(RemoteFileConvert.class)
public class ShadowRemoteFileConvert {
    private static final Set<String> PICTURES = new HashSet<>(java.util.Arrays.asList("jpg", "jpeg", "png", "bmp", "gif"));
    private static final String WORD_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int PAGE_LINES = 40;
    private static final int LINE_CHARS = 70;
    private RemoteFileConvertNotify notify;
    private final Set<Long> cancelled = java.util.Collections.synchronizedSet(new HashSet<>());

    @Implementation
    protected int create(RemoteFileConvertNotify callBack) {
        notify = callBack;
        return (int) NativeCore.nextId();
    }

    @Implementation
    protected void destroy(int jniObjID) {
        notify = null;
    }

    /** Returns the task id, 0 when the file cannot be read or no room is entered. */
    @Implementation
    protected long convert(String srcFilePath, String dstFilePath, boolean useHttps, String key, int timeout) {
        // srcFilePath is kept only as the parent folder guid and dstFilePath as the local file.
        // useHttps, key and timeout are ignored.
        File file = dstFilePath == null ? null : new File(dstFilePath);
        if (file == null || !file.isFile() || !Room.entered || notify == null) {
            return 0;
        }
        long taskId = NativeCore.nextId();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        WbFileListItem item = new WbFileListItem();
        item.guidFile = Room.newGuid();
        item.guidParent = srcFilePath;
        item.fileType = 2;
        item.wszFileName = name;
        item.wszFileDisplayName = dot < 0 ? name : name.substring(0, dot);
        item.wszFileExName = ext;
        List<String> pages = new ArrayList<>();
        if (PICTURES.contains(ext)) {
            pages.add(file.getAbsolutePath());
        }
        long size = file.length();
        RemoteFileConvertNotify n = notify;
        NativeCore.post(() -> {
            if (!cancelled.contains(taskId)) {
                // Upload is reported finished at once, with the file's whole size as both the sent
                // and the total amount.
                n.onFileUploadState(taskId, size, size, 0);
            }
        });
        NativeCore.post(() -> {
            if (cancelled.contains(taskId)) {
                return;
            }
            if ("docx".equals(ext)) {
                try {
                    pages.addAll(docxPages(file, item.guidFile));
                } catch (Exception e) {
                    n.onFileConvertState(taskId, name, 0, -1, 0);
                    return;
                }
            }
            synchronized (Room.class) {
                Room.files.add(item);
                Room.pagePictures.put(item.guidFile, pages);
            }
            // The page count is never below 1. A file that is neither a picture nor a .docx still
            // reports one page, though it stores no page picture.
            n.onFileConvertState(taskId, name, Math.max(pages.size(), 1), 100, 0);
            n.onFileSaveState(taskId, file.getAbsolutePath(), 0);
        });
        return taskId;
    }

    /**
     * The paragraphs of the document's body (word/document.xml), wrapped at LINE_CHARS, drawn
     * on white pages saved under the app's cache folder; the page pictures' paths.
     */
    private static List<String> docxPages(File file, String guid) throws Exception {
        List<String> lines = new ArrayList<>();
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry body = zip.getEntry("word/document.xml");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList paragraphs;
            try (InputStream in = zip.getInputStream(body)) {
                paragraphs = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(WORD_NS, "p");
            }
            for (int i = 0; i < paragraphs.getLength(); i++) {
                StringBuilder text = new StringBuilder();
                NodeList runs = ((Element) paragraphs.item(i)).getElementsByTagNameNS(WORD_NS, "t");
                for (int j = 0; j < runs.getLength(); j++) {
                    text.append(runs.item(j).getTextContent());
                }
                do {
                    int end = Math.min(text.length(), LINE_CHARS);
                    lines.add(text.substring(0, end));
                    text.delete(0, end);
                } while (text.length() > 0);
            }
        }
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "converted/" + guid.replace(',', '-'));
        folder.mkdirs();
        List<String> pages = new ArrayList<>();
        for (int first = 0; first < lines.size(); first += PAGE_LINES) {
            BufferedImage page = new BufferedImage(PAGE_WIDTH, PAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = page.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            for (int i = first; i < Math.min(lines.size(), first + PAGE_LINES); i++) {
                int y = 40 + (i - first) * 19;
                try {
                    g.drawString(lines.get(i), 40, y);
                } catch (Throwable noFonts) {
                    // without fonts a line is drawn as a bar of its length
                    g.fillRect(40, y - 9, lines.get(i).length() * 7, 9);
                }
            }
            g.dispose();
            File picture = new File(folder, "page" + (pages.size() + 1) + ".png");
            ImageIO.write(page, "png", picture);
            pages.add(picture.getAbsolutePath());
        }
        return pages;
    }

    @Implementation
    protected void cancel(long taskId) {
        cancelled.add(taskId);
    }
}
