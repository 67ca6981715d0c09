/*
 * Enters a meeting through the room startup and MeetingModule setup steps, then drives
 * WhiteBoardModel, WhiteBoardOperation and ShareBeanManager. It checks the board list, the page
 * data and the observer messages. Each observer message is a map, kept as "event:wbid", so the
 * expected strings spell out both board ids. Work posted to the main looper runs only when it is
 * drained, which is why idle() follows each step whose result is read next.
 */
package com.drabefen.manager.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import com.ixrodor.meeting.MeetingModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The old meeting UI's whiteboards in a running meeting: blank boards opened by the local user,
 * a stroke drawn on a board stored on its page by the whiteboard core, and closing boards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteBoardModelTest {

    /**
     * Filled by the observer added in enterMeeting and cleared just before each close, so only
     * messages from the close are compared.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void enterMeeting() {
        ApplicationInstance.getInstance().setApplication(RuntimeEnvironment.getApplication());
        MeetingCoreMessage.initMessageHandler();
        // The cached login is changed and stored back, giving the room id and user names in the
        // cache before the room is started below.
        LoginParam login = ConfDataContainer.getInstance().getLoginInfoFromCache();
        login.dwLoginRoomID = 1001;
        login.strLastUserName = login.strLastNickName = "alice";
        ConfDataContainer.getInstance().setLoginInfoToCache(login);
        StartupRoomConfState startup = new StartupRoomConfState();
        // An anonymous notify with no overrides is enough, because nothing here reacts to startup
        // results.
        startup.initAction(new StartupRoomConfStateNotify() {
        });
        startup.startupMeetingRoom();
        // Startup finishes through posted work, so the looper is drained before MeetingModule is
        // set up.
        idle();
        MeetingModule.getInstance().initRoomResource(RuntimeEnvironment.getApplication());
        MeetingModule.getInstance().setup();
        idle();

        // The model is initialised before the observer is added, so the observer sees only what
        // follows.
        WhiteBoardModel.getInstance().initWhiteBoardModel(new WhiteBoardNotify());
        WhiteBoardModel.getInstance().addObserver((o, arg) -> {
            Map<?, ?> message = (Map<?, ?>) arg;
            events.add(message.get("event") + ":" + message.get("wbid"));
        });
    }

    @After
    public void exitMeeting() {
        // Closing all boards and releasing the model keeps the singleton from carrying boards into
        // the next test; the room is left last.
        WhiteBoardModel.getInstance().closeAllWb();
        WhiteBoardModel.releaseObj();
        MeetingModule.getInstance().exitRoom();
    }

    @Test
    public void openDrawAndCloseBoards() {
        WhiteBoardModel model = WhiteBoardModel.getInstance();
        // Two opens with 0L create two new boards, titled in the order they were opened.
        model.openWb(0L);
        model.openWb(0L);
        idle();
        List<WhiteBoard> boards = WhiteBoardManager.getWhiteBoardList();
        assertEquals(2, boards.size());
        WhiteBoard first = boards.get(0);
        WhiteBoard second = boards.get(1);
        assertEquals("Whiteboard 1", first.getTitle());
        assertEquals("Whiteboard 2", second.getTitle());
        assertEquals(1, second.getTotalPage());
        // A new board has one page, so there is no next page to move to.
        assertFalse(model.nextPage(second.getId()));

        // Stroke 7 starts at (10,10), passes (40,20) and ends at (80,60). Once drawed finishes it,
        // those three points are stored as one line object on the page.
        WhiteBoardOperation.willDraw(second, 7, Color.RED, (byte) 3, 10, 10);
        WhiteBoardOperation.drawing(second, 7, 40, 20);
        WhiteBoardOperation.drawing(second, 7, 80, 60);
        WhiteBoardOperation.drawed(second, 7, true);
        WBGraphics.WBGraphicsObj[] page = second.getWbPageData().graphicsobjList;
        assertEquals(1, page.length);
        assertTrue("the core gives the stroke its id", page[0].id > 0);
        assertEquals(3, ((WBGraphics.WBLineGraphics) page[0]).point.length);

        events.clear();
        // The second board is made the shown one before it is closed. The first message therefore
        // names the first board, and the second names the board that was closed.
        ShareBeanManager.setShowById(second.getId());
        model.closeWb(second.getId());
        assertEquals("[2:" + first.getId() + ", 7:" + second.getId() + "]", events.toString());
        assertEquals(1, WhiteBoardManager.getWhiteBoardList().size());

        model.closeAllWb();
        // After closeAllWb no share bean is left for either board.
        assertTrue(ShareBeanManager.getBeans().isEmpty());
    }

    @Test
    public void closingABoardFromABackgroundThreadIsAnnounced() throws InterruptedException {
        // a board closed off the main thread still tells observers it is gone, after the neighbour is activated
        WhiteBoardModel model = WhiteBoardModel.getInstance();
        model.openWb(0L);
        model.openWb(0L);
        idle();
        List<WhiteBoard> boards = WhiteBoardManager.getWhiteBoardList();
        WhiteBoard first = boards.get(0);
        WhiteBoard second = boards.get(1);

        events.clear();
        ShareBeanManager.setShowById(second.getId());
        // closeWb runs on a plain thread, and join waits for it. The messages are compared only
        // after idle(), so they may be delivered through the main looper.
        Thread closer = new Thread(() -> model.closeWb(second.getId()));
        closer.start();
        closer.join();
        idle();

        // The same two messages in the same order as a close on the main thread.
        assertEquals("[2:" + first.getId() + ", 7:" + second.getId() + "]", events.toString());
    }

    /**
     * Runs every task queued on the main looper until none is left.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
