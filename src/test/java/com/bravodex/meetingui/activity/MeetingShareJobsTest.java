/*
 * Tests video, whiteboards, local documents, screen and media shares, and votes on the meeting
 * screen under Robolectric. Events that need a second participant are produced by building the
 * app's MeetingRoomNotify reflectively and calling its callbacks with RoomUserInfo or VoteInfo
 * made here for Bob. The local user's own actions go through real clicks. System dialogs are
 * answered through the activity shadow: the next activity started for result is captured and
 * handed a result. Assertions read both the share model's active share and the views placed in the
 * data layout container.
 */
package com.bravodex.meetingui.activity;

import static com.bravodex.meetingui.activity.MeetingRoomRule.await;
import static com.bravodex.meetingui.activity.MeetingRoomRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.DataLayout;
import com.bravodex.meetingui.widget.VideoScreenView;
import com.bravodex.meetingui.widget.WhiteBoardView;
import com.bravodex.meetingui.widget.ZoomSurfaceView;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteOption;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.VoteShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.modules.VncSendService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video and shares of the meeting screen: a guest
 * enters room 2468 through LoadingActivity; the native core's stand-in answers the screen, and
 * what only another user could cause reaches the app's MeetingRoomNotify as the core reports it.
 * Shares start from the screen's share entry; the system's file picker and screen-capture
 * consent are answered as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingShareJobsTest {

    /**
     * Bob's user id, used to find his video view and to check who owns a share he starts.
     */
    private static final long BOB = 9001L;

    @Rule
    public final MeetingRoomRule room = new MeetingRoomRule();

    private static Object model(String name) {
        // The casts at the call sites decide which model interface is expected.
        return MeetingModule.getInstance().queryInterface(name);
    }

    /**
     * The stand-in's room has no second user: events only another user could cause go to the
     * app's MeetingRoomNotify as the native core would deliver them.
     */
    private static MeetingRoomConfStateNotify room() throws Exception {
        // The class is loaded by name, and setAccessible lets its declared no-argument constructor
        // be called even if it is not public; each call makes a new instance.
        Constructor<?> notifyClass = Class.forName("com.ixrodor.meeting.MeetingRoomNotify").getDeclaredConstructor();
        notifyClass.setAccessible(true);
        return (MeetingRoomConfStateNotify) notifyClass.newInstance();
    }

    /** Bob, another attender, as the core reports him; his camera (channel 0) is sending or not. */
    private static RoomUserInfo bob(boolean sendingVideo) {
        // Only the fields the screen reads are filled: id, both names, attender right, role and
        // one camera channel.
        RoomUserInfo bob = new RoomUserInfo();
        bob.dwUserID = BOB;
        bob.strUserName = bob.strNickName = "Bob";
        bob.userRight = (byte) RoomUserInfo.USERRIGHT_ATTENDER;
        bob.strRole = "mentee";
        VideoChannel camera = new VideoChannel();
        camera.hasVideo = 1;
        // STATE_DONE marks the camera as sending; the share tests pass false, so Bob joins without
        // video.
        camera.state = sendingVideo ? RoomUserInfo.STATE_DONE : 0;
        bob.vclmgr.addChannel(camera);
        return bob;
    }

    private static DataLayout shareArea(MobileMeetingActivity activity) {
        // The share area is the container's first child; the cast fails if something else sits
        // there first.
        return (DataLayout) ((ViewGroup) activity.findViewById(R.id.data_layout_container)).getChildAt(0);
    }

    /** Bob's camera shows in the video area; set to full screen, it takes the area alone. */
    @Test
    public void remoteVideoShowsAndGoesFullScreen() throws Exception {
        MobileMeetingActivity activity = room.enter();
        // Bob enters through the notify callback, so his video view is created just as it would be
        // for a user the core reports.
        room().onUserEnter(new RoomUserInfo[]{bob(true)});
        idle();
        ViewGroup videoArea = activity.findViewById(R.id.video_layout);
        VideoScreenView bobView = null;
        // Every child of video_layout is cast to VideoScreenView; the loop keeps the last view
        // whose video belongs to Bob.
        for (int i = 0; i < videoArea.getChildCount(); i++) {
            VideoScreenView view = (VideoScreenView) videoArea.getChildAt(i);
            if (view.getVideoInfo() != null && view.getVideoInfo().getUserId() == BOB) {
                bobView = view;
            }
        }
        assertNotNull("Bob's video has a view", bobView);
        assertEquals(View.VISIBLE, bobView.getVisibility());

        ((IVideoModel) model("VIDEO_MODEL")).setVideoFullScreen(bobView.getVideoInfo(), true);
        idle();
        // In full screen every other video view is hidden, and Bob's view is widened to the
        // display width.
        for (int i = 0; i < videoArea.getChildCount(); i++) {
            View view = videoArea.getChildAt(i);
            assertEquals(view == bobView ? View.VISIBLE : View.GONE, view.getVisibility());
        }
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bobView.getLayoutParams().width);
    }

    /** The more-menu's camera box turns the local camera off; the top bar's camera switch goes. */
    @Test
    public void cameraBoxDisablesTheCamera() throws Exception {
        MobileMeetingActivity activity = room.enter();
        ICameraModel camera = (ICameraModel) model("CAMERA_MODEL");
        // The camera starts enabled on entry, and the menu box mirrors that state.
        assertTrue(camera.isEnableLocalCamera());
        activity.findViewById(R.id.tv_more).performClick();
        idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CheckBox box = menu.findViewById(R.id.cb_select_camera);
        assertTrue(box.isChecked());

        box.performClick();
        idle();
        assertFalse(camera.isEnableLocalCamera());
        // When the camera is off, the top bar's camera switch is hidden, not just disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.im_camera).getVisibility());
    }

    /** Opens the share entry and chooses one of its items; the popup's content views after. */
    private static View share(MobileMeetingActivity activity, int item) {
        activity.findViewById(R.id.tv_share).performClick();
        idle();
        // The popup is read after idle so that the newest recorded popup is the share entry; its
        // content is returned even after the chosen item adds views to it.
        View entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        entry.findViewById(item).performClick();
        idle();
        return entry;
    }

    /** Opens a new whiteboard from the share entry; it shows ready to draw. */
    private static WhiteBoard openBoard(MobileMeetingActivity activity) throws Exception {
        IShareModel share = (IShareModel) model("SHARE_MODEL");
        share(activity, R.id.tv_share_new_wb);
        WhiteBoard[] created = new WhiteBoard[1];
        // The assignment inside the condition keeps the latest value seen; the cast fails if a
        // share of another kind becomes active first.
        await(() -> (created[0] = (WhiteBoard) share.getActiveShareBean()) != null);
        // The first new board in a fresh room is titled with the whiteboard string followed by "
        // 1".
        assertEquals(activity.getString(R.string.hst_white_board) + " 1", created[0].getTitle());
        WhiteBoardView board = findChild(shareArea(activity), WhiteBoardView.class);
        assertNotNull("the board shows in the share area", board);
        assertEquals(created[0], board.getWhiteBoard());
        // The board's picture is drawn on the whiteboard's work thread after a short delay, timed
        // by the test clock, so the clock moves on while waiting.
        await(() -> {
            // idleFor moves the test clock on by 50 ms on every poll, so the delayed draw comes
            // due; plain idle would never reach it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return created[0].getBitmap() != null;
        });
        return created[0];
    }

    /** An empty whiteboard opens in the share area, and a stroke drawn on it is kept by the core. */
    @Test
    public void emptyWhiteboardOpensAndTakesAStroke() throws Exception {
        MobileMeetingActivity activity = room.enter();
        WhiteBoard created = openBoard(activity);
        WhiteBoardView board = findChild(shareArea(activity), WhiteBoardView.class);
        // All three events share one down time, and their event times step by 10 ms so the move
        // and the up come after the down.
        long t = SystemClock.uptimeMillis();
        // a stroke from the middle of the board, which lies on its picture whatever the scale
        float x = board.getWidth() / 2f;
        float y = board.getHeight() / 2f;
        // A down, one move by (20, 10) and an up make a single stroke; the last argument is the
        // meta state.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 20, y + 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 20, y + 10, 0));
        // the stroke is stored on the whiteboard's work thread
        await(() -> created.getWbPageData().graphicsobjList != null && created.getWbPageData().graphicsobjList.length > 0);
        assertEquals(1, created.getWbPageData().graphicsobjList.length);
        assertNotEquals("the core gave the stroke its id", 0L, created.getWbPageData().graphicsobjList[0].id);
    }

    /** A smart pen's points, as its service reports them, draw a stroke on the board shown. */
    @Test
    public void smartPenWritesOnTheBoardShown() throws Exception {
        WhiteBoard board = openBoard(room.enter());
        // the pen writes for the main speaker: Ann applies and, as the room's chair, agrees
        IUserModel users = (IUserModel) model("USER_MODEL");
        // One idle lets the application reach the user model before Ann answers her own
        // application with agreement.
        users.applyToBeHost();
        idle();
        users.agreeOrDisAgreeApply(users.getLocalUser(), true);
        await(() -> users.getLocalUser().isMainSpeakerDone());
        assertTrue(users.getLocalUser().isMainSpeakerDone());
        RobotPenModel pen = RobotPenModel.getInstance();
        // Three points are sent, the last repeating the end point with a different state byte, and
        // the test expects exactly one stroke from them.
        pen.notifyRobotPenPositionChanged(100, 100, 1000, 1000, (byte) 0x11);
        pen.notifyRobotPenPositionChanged(300, 200, 1000, 1000, (byte) 0x11);
        pen.notifyRobotPenPositionChanged(300, 200, 1000, 1000, (byte) 0x00);
        await(() -> board.getWbPageData().graphicsobjList != null && board.getWbPageData().graphicsobjList.length > 0);
        assertEquals(1, board.getWbPageData().graphicsobjList.length);
    }

    /** The rows of the room's documents, shown over the share entry in its popup. */
    private static RecyclerView documentRows(ViewGroup popup) {
        // The document list is the popup's last child. It is measured and laid out at 1080x1920 by
        // hand because a RecyclerView creates its row views only during layout, and the rows are
        // needed to read and click them.
        View list = popup.getChildAt(popup.getChildCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewById(R.id.doc_list_recycler_view);
    }

    /** A .docx whose body has these paragraphs. */
    private static File docx(File file, String... paragraphs) throws Exception {
        // Each paragraph becomes one paragraph with a single run; the text is inserted as it is,
        // so it must not contain XML markup characters.
        StringBuilder body = new StringBuilder();
        for (String paragraph : paragraphs) {
            body.append("<w:p><w:r><w:t>").append(paragraph).append("</w:t></w:r></w:p>");
        }
        // The zip holds only word/document.xml. Try-with-resources closes the entry and writes the
        // zip's directory before the file is picked.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:body>" + body + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Picks the file from the share entry's local picture or document item. */
    private static void shareLocalFile(MobileMeetingActivity activity, File file) {
        share(activity, R.id.tv_share_local_file);
        // The share item launches the system picker for a result; the captured request is answered
        // with a file Uri, as a user choosing that file would.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * With a new whiteboard open, a local .docx picked from the share entry is converted by
     * the room; its page replaces the placeholder board. The share entry's room documents list it
     * (back returns to the entry), and choosing it shows that board.
     */
    @Test
    public void localDocumentIsConvertedAndListedInTheRoom() throws Exception {
        MobileMeetingActivity activity = room.enter();
        openBoard(activity);
        IShareModel share = (IShareModel) model("SHARE_MODEL");
        shareLocalFile(activity, docx(new File(activity.getFilesDir(), "notes.docx"), "Agenda", "1. Budget"));
        // The wait needs all three at once: the active share is a board, it carries the file's
        // name, and its converted document data is present.
        await(() -> share.getActiveShareBean() instanceof WhiteBoard
                && "notes.docx".equals(share.getActiveShareBean().getTitle())
                && ((WhiteBoard) share.getActiveShareBean()).getPwbData() != null);

        WhiteBoard board = (WhiteBoard) share.getActiveShareBean();
        assertEquals("notes.docx", board.getTitle());
        assertNull("the placeholder board is gone", share.getShareBean(-256));
        // Two short paragraphs convert to one page, and that page's background image is a file on
        // disk.
        assertEquals(1, board.getPwbData().document.pageVector.length);
        assertTrue(new File(board.getPwbData().document.pageVector[0].bgGraphics.fileName).isFile());
        assertEquals(board, findChild(shareArea(activity), WhiteBoardView.class).getWhiteBoard());

        // share returns the popup's content, which now holds the entry with the document list
        // added on top.
        ViewGroup popup = (ViewGroup) share(activity, R.id.tv_share_documents);
        RecyclerView rows = documentRows(popup);
        assertEquals(1, rows.getChildCount());
        // The row shows the file name without its extension.
        assertEquals("notes", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Back removes the list view and leaves only the entry, which must be visible again.
        popup.getChildAt(1).findViewById(R.id.back_image_view).performClick();
        assertEquals("back returns to the share entry", 1, popup.getChildCount());
        assertEquals(View.VISIBLE, popup.getChildAt(0).getVisibility());
        popup.getChildAt(0).findViewById(R.id.tv_share_documents).performClick();
        // documentRows is called again to lay out the list that the second click showed before its
        // first row is clicked.
        documentRows(popup).getChildAt(0).performClick();
        idle();
        IShareDocManager docs = share.getShareDocManager();
        // The first document in the room's root folder is the one this board shows, matched by its
        // file GUID.
        assertEquals(docs.getCurDocList(docs.getRootDirGuid()).get(0).guidFile, board.getPwbData().document.fileGuid);
        assertEquals(board, share.getActiveShareBean());
    }

    /** A local document that the room cannot convert closes its placeholder board with a message. */
    @Test
    public void unconvertibleDocumentClosesItsPlaceholder() throws Exception {
        MobileMeetingActivity activity = room.enter();
        File broken = new File(activity.getFilesDir(), "broken.docx");
        // Plain text saved under a .docx name passes the extension check but cannot be converted.
        Files.write(broken.toPath(), "not a document".getBytes(StandardCharsets.UTF_8));
        shareLocalFile(activity, broken);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure removes the board: no share stays active, and the area shows the empty-share
        // text.
        assertEquals(activity.getString(R.string.meetingui_open_wb_failed), ShadowToast.getTextOfLatestToast());
        assertNull(((IShareModel) model("SHARE_MODEL")).getActiveShareBean());
        assertEquals(activity.getString(R.string.meetingui_no_data_share),
                findChild(shareArea(activity), TextView.class).getText().toString());
    }

    /** What the system's capture consent hands back when the user agrees: a projection token. */
    private static Intent grantedCapture() {
        // A Binder that carries a null proxy of IMediaProjection under that interface's descriptor
        // is what the screen finds in the result extras as the projection token.
        Binder token = new Binder();
        token.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class),
                "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /**
     * The share entry asks for the screen; with the capture granted, the screen-share service
     * captures it in the foreground and the room sees Ann sharing. Stopping ends it for the room.
     */
    @Test
    public void screenShareStartsFromTheShareEntryAndStops() throws Exception {
        MobileMeetingActivity activity = room.enter();
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder is registered with the application shadow.
        // The screen's bindService then connects to this instance, and the test can inspect its
        // foreground state.
        ServiceController<VncSendService> service = Robolectric.buildService(VncSendService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VncSendService.class),
                service.get().onBind(new Intent()));
        IShareModel share = (IShareModel) model("SHARE_MODEL");
        IUserModel users = (IUserModel) model("USER_MODEL");

        share(activity, R.id.tv_share_screen);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the capture consent is asked for", consent);
        // Answering the consent with RESULT_OK and the token is what lets the screen share start.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, grantedCapture());
        // The local user's vncState reaches SHARE_STATE_DONE once the room accepts the share.
        await(() -> users.getLocalUser().getRoomUserInfo().vncState == RoomUserInfo.SHARE_STATE_DONE);
        assertEquals(RoomUserInfo.SHARE_STATE_DONE, users.getLocalUser().getRoomUserInfo().vncState);
        assertTrue(share.isScreenSharing());
        assertNotNull("the capture runs in the foreground", shadowOf(service.get()).getLastForegroundNotification());

        // the share area shows its stop button once the room's answer reaches the screen
        await(() -> findChild(shareArea(activity), android.widget.Button.class) != null);
        // The first Button in the share area is taken as the stop button.
        findChild(shareArea(activity), android.widget.Button.class).performClick();
        await(() -> users.getLocalUser().getRoomUserInfo().vncState == RoomUserInfo.SHARE_STATE_NONE);
        assertEquals(RoomUserInfo.SHARE_STATE_NONE, users.getLocalUser().getRoomUserInfo().vncState);
        assertFalse(share.isScreenSharing());
        // Stopping the share also ends the service's foreground state.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(activity.getString(R.string.meetingui_no_data_share),
                findChild(shareArea(activity), TextView.class).getText().toString());
    }

    /** Bob's screen share opens in the share area; when he stops, the area is empty again. */
    @Test
    public void remoteScreenShareFollowsTheSharer() throws Exception {
        MobileMeetingActivity activity = room.enter();
        // Bob first joins without video. A second record with vncState set is then sent as an
        // update, so the share starts from a change of state.
        room().onUserEnter(new RoomUserInfo[]{bob(false)});
        RoomUserInfo sharing = bob(false);
        sharing.vncState = RoomUserInfo.SHARE_STATE_DONE;
        room().onUserUpdate(sharing);
        idle();
        assertNotNull("the screen shows in the share area", findChild(shareArea(activity), ZoomSurfaceView.class));
        assertEquals(BOB, ((IShareModel) model("SHARE_MODEL")).getActiveShareBean().getUserId());

        // An update with Bob's default share state ends his share and empties the area.
        room().onUserUpdate(bob(false));
        idle();
        assertNull(findChild(shareArea(activity), ZoomSurfaceView.class));
        assertEquals(activity.getString(R.string.meetingui_no_data_share),
                findChild(shareArea(activity), TextView.class).getText().toString());
    }

    /** Bob's media share opens in the share area as a video surface. */
    @Test
    public void remoteMediaShareShowsInTheShareArea() throws Exception {
        MobileMeetingActivity activity = room.enter();
        room().onUserEnter(new RoomUserInfo[]{bob(false)});
        RoomUserInfo sharing = bob(false);
        sharing.mediaShareState = RoomUserInfo.MEDIA_SHARE_DONE;
        sharing.videoShareID = 1;
        sharing.audioShareID = 1;
        // The update carries the media share state and both share ids, and one idle lets the share
        // area build its surface.
        room().onUserUpdate(sharing);
        idle();

        assertNotNull("the media shows in the share area", findChild(shareArea(activity), SurfaceView.class));
        assertEquals(BOB, ((IShareModel) model("SHARE_MODEL")).getActiveShareBean().getUserId());
    }

    /** A vote Bob starts shows in the share area; answering it sends the choice and marks it voted. */
    @Test
    public void voteFromAnotherUserIsAnswered() throws Exception {
        MobileMeetingActivity activity = room.enter();
        room().onUserEnter(new RoomUserInfo[]{bob(false)});
        VoteOption yes = new VoteOption();
        yes.strText = "Yes";
        VoteOption no = new VoteOption();
        no.strText = "No";
        VoteItem question = new VoteItem();
        question.strContent = "Lunch at noon?";
        question.type = 1;
        question.options = new VoteOption[]{yes, no};
        VoteInfo vote = new VoteInfo();
        vote.voteId = 77L;
        vote.createUserId = BOB;
        vote.voteName = "Lunch";
        vote.voteDesc = "Quick one";
        vote.durationMinute = 5;
        vote.setVoteItems(new VoteItem[]{question});
        // Bob is passed as the creator along with the vote; the share model stores the vote under
        // its id, 77.
        room().onStartVote(BOB, vote);
        idle();

        View voteView = shareArea(activity).findViewById(R.id.tv_vote_title);
        assertNotNull("the vote shows in the share area", voteView);
        assertEquals("Lunch", ((TextView) voteView).getText().toString());
        // The first RadioButton found depth-first in the vote layout is expected to be the first
        // option, Yes.
        RadioButton first = findChild(shareArea(activity).findViewById(R.id.layout_vote), RadioButton.class);
        first.performClick();
        // One idle after sending is enough for the vote to be marked and the result text to show.
        shareArea(activity).findViewById(R.id.tv_sent_result).performClick();
        idle();

        VoteShareBean bean = (VoteShareBean) ((IShareModel) model("SHARE_MODEL")).getShareBean(77L);
        assertTrue(bean.getVoteInfo().isVote());
        TextView result = shareArea(activity).findViewById(R.id.tv_result_show);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(activity.getString(R.string.meetingui_vote_already), result.getText().toString());
    }

    private static <T extends View> T findChild(View root, Class<T> type) {
        // Searches depth-first in pre-order: it returns root itself if root matches, otherwise the
        // first match in child order, or null if there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findChild(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
