package com.ixrodor.meeting.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;

import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.WBCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A document converted in the room (RemoteFileConvert) appears in the room's document list as
 * DocManager reads it, under the room's root folder, and opens on a whiteboard with its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocumentConversionTest {

    private static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void convertedDocumentIsListedAndOpensOnAWhiteboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MeetingCore.getInstance().init(context.getApplicationInfo().nativeLibraryDir,
                ClientConfigUtils.readConfigToString(context, "config.xml"),
                context.getFilesDir().getAbsolutePath() + "/", context.getCacheDir().getAbsolutePath(),
                MeetingCore.PLATFORM_ANDROID);
        LoginParam login = ConfDataContainer.getInstance().getLoginInfoFromCache();
        login.dwLoginRoomID = 815;
        login.strLastNickName = "Carol";
        ConfDataContainer.getInstance().setLoginInfoToCache(login);
        StartupRoomConfState startup = new StartupRoomConfState();
        startup.initAction(new StartupRoomConfStateNotify() {
        });
        startup.startupMeetingRoom();
        settle();

        DocManager docs = new DocManager();
        String root = docs.getRootDirGuid();
        assertNotEquals("00000000,0000,0000,00,00,00,00,00,00,00,00", root);

        File slide = new File(context.getCacheDir(), "slide.png");
        try (FileOutputStream out = new FileOutputStream(slide)) {
            out.write(new byte[]{1, 2, 3});
        }
        List<Integer> percents = new ArrayList<>();
        RemoteFileConvert convert = new RemoteFileConvert();
        convert.init(new RemoteFileConvertNotify() {
            public void onFileUploadState(long fileId, long currentSize, long totalSize, int state) {
            }

            public void onFileConvertState(long fileId, String fileName, int sliceCount, int convertPercent, long diskId) {
                percents.add(convertPercent);
            }

            public void onFileSaveState(long fileId, String filePath, long saveState) {
            }
        });
        assertTrue(convert.convert(root, slide.getAbsolutePath(), true, "jpg", 320) > 0);
        settle();
        assertEquals(List.of(100), percents);

        List<WbFileListItem> listed = docs.getCurDocList(root);
        assertEquals(1, listed.size());
        assertEquals("slide.png", listed.get(0).wszFileName);

        WbData.PWBData[] opened = new WbData.PWBData[1];
        WBCore wbCore = new WBCore();
        wbCore.setNotify(new MultiWhiteBroadNotify() {
            @Override
            public void onInitWB(long wbId, WbData.PWBData wbData) {
                opened[0] = wbData;
            }
        });
        long wbId = wbCore.openServerFile(UserManager.getInstance().getLocalUserID(), 1, listed.get(0));
        assertTrue(wbId > 0);
        settle();
        assertNotNull(opened[0]);
        assertEquals(slide.getAbsolutePath(), opened[0].document.pageVector[0].bgGraphics.fileName);

        WBGraphics.WBPencilGraphics stroke = new WBGraphics.WBPencilGraphics();
        stroke.point = new Point[]{new Point(1, 1), new Point(5, 5)};
        assertTrue(wbCore.addObject(wbId, 1, stroke) > 0);
        wbCore.destroy();
        convert.release();
    }
}
