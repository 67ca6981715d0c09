/*
 * Inflates the share menu, routes all six clicks to onClick and turns the user's choice into a
 * share-model call or a system activity. The document choice pushes the document list onto the
 * popup stack; every other click closes the popup first and then acts. Results of the file picker
 * and the screen-capture prompt return through onActivityResult, which the hosting screen calls
 * with the request codes defined here. Whiteboard outcomes from the model arrive at onWbCreated
 * and onWbCreateFailed, which change the layout or show a toast.
 */
package com.bravodex.meetingui.widget;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.NotificationHelper;
import com.bravodex.meetingui.utils.ToastUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.WbCreateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The meeting screen's share entry ("select shared" popup content): a new whiteboard, the room's
 * documents (MeetingDocListPopupWindow, whose back returns here), a local picture or document
 * picked with the system's file picker, and the screen (MediaProjection). The pickers answer the
 * activity, which hands their results to onActivityResult. This class is also the
 * whiteboard-creation callback of what it opens.
 */
public class MeetingSharePopupWindow extends BasePopupWindowContentView implements View.OnClickListener, WbCreateListener {
    /**
     * Request codes for startActivityForResult; the host passes them back, and onActivityResult
     * tells the two results apart by them.
     */
    public static final int REQUEST_LOCAL_FILE = 0x5301;
    public static final int REQUEST_SCREEN_CAPTURE = 0x5302;

    private final Context context;
    /**
     * The same model instance is handed on to the document list.
     */
    private final IShareModel shareModel;

    /** context is the meeting screen: it starts the pickers and gets their results. */
    public MeetingSharePopupWindow(Context context, IShareModel shareModel) {
        super(context);
        // The context is cast to Activity to start the pickers, so it must be an Activity, not an
        // application context.
        this.context = context;
        this.shareModel = shareModel;
        View.inflate(context, R.layout.meetingui_share_select_view, this);
        // The root view and the close image match no action branch in onClick, so they only close
        // the popup.
        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.im_select_shared_close).setOnClickListener(this);
        findViewById(R.id.tv_share_new_wb).setOnClickListener(this);
        findViewById(R.id.tv_share_documents).setOnClickListener(this);
        findViewById(R.id.tv_share_local_file).setOnClickListener(this);
        findViewById(R.id.tv_share_screen).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_documents) {
            // The popup's builder replaces this content, which stays hidden in the stack; the
            // popup itself stays open.
            getPopupWindowBuilder().setContentView(new MeetingDocListPopupWindow(context, shareModel)).show();
            return;
        }
        // Closing comes before the action, so the popup is gone when the picker or the whiteboard
        // appears.
        dismissPopupWindow();
        if (id == R.id.tv_share_new_wb) {
            // This view passes itself as the callback, so the outcome reaches onWbCreated or
            // onWbCreateFailed even though the view has left the popup.
            shareModel.openEmptyWb(context.getString(R.string.hst_white_board), this);
        } else if (id == R.id.tv_share_local_file) {
            // Any MIME type is allowed; CATEGORY_OPENABLE limits the picker to content that can be
            // opened as a stream, which localCopy reads.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            ((Activity) context).startActivityForResult(intent, REQUEST_LOCAL_FILE);
        } else if (id == R.id.tv_share_screen) {
            // The system asks the user for capture consent; the granted result code and Intent are
            // what startScreenSharing receives later.
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            ((Activity) context).startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
        }
    }

    /**
     * A picked file is shared from a copy in the cache folder (openLocalWb takes a path); a granted
     * screen capture starts the screen share with the notification its service shows.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a denied capture returns without a toast.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A result carrying neither request code, or a file result without a Uri, is ignored.
        if (requestCode == REQUEST_LOCAL_FILE && data.getData() != null) {
            String path = localCopy(data.getData());
            if (path == null) {
                ToastUtils.shortToast(context, R.string.hst_wb_file_not_exit);
                return;
            }
            // The cached copy's path is passed on; this code never deletes the copy.
            shareModel.openLocalWb(path, this);
        } else if (requestCode == REQUEST_SCREEN_CAPTURE) {
            // The notification is built here and handed to startScreenSharing, with the app's icon
            // and titles from string resources.
            Notification notification = new NotificationHelper(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(context.getString(R.string.hst_screen_sharing))
                    .setContentText(context.getString(R.string.meetingui_screen_sharing_tips))
                    .getNotification();
            // -3: already sharing, -2: no right to share the screen
            int result = shareModel.startScreenSharing(resultCode, data, notification);
            // Any result other than -3 or -2 shows no toast here.
            if (result == -3) {
                ToastUtils.shortToast(context, R.string.meetingui_screen_sharing_tips);
            } else if (result == -2) {
                ToastUtils.shortToast(context, R.string.meetingui_permission_not_permitted_admin);
            }
        }
    }

    /** The picked content copied under its own name; null when it cannot be read. */
    private String localCopy(Uri uri) {
        // The last path segment is the name used when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Only the first row's display name is used, and a null one keeps the fallback.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }
        File folder = new File(context.getCacheDir(), "share");
        folder.mkdirs();
        // Taking getName keeps only the part after the last separator, so the copy always lands
        // directly in the share folder. A second file with the same name overwrites the earlier
        // copy, and a null name becomes the file "null".
        File copy = new File(folder, new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns no bytes.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or copy returns null, which onActivityResult reports with the
            // missing-file toast.
            return null;
        }
        return copy.getPath();
    }

    /** As for a document of the room: a video layout gives way to the standard one. */
    @Override
    public void onWbCreated(WhiteBoard whiteBoard) {
        MeetingModule module = MeetingModule.getInstance();
        IVideoModel videoModel = (IVideoModel) module.queryInterface("VIDEO_MODEL");
        // Either a video-only layout or a full-screen video triggers the switch. It uses the same
        // type and split as the data row of the layout picker.
        if (module.getMeetingInfo().layoutType == LayoutType.VIDEO_LAYOUT || videoModel.hasFullScreenVideo()) {
            ILayoutModel layoutModel = (ILayoutModel) module.queryInterface("LAYOUT_MODEL");
            layoutModel.setMeetingLayoutType(LayoutType.STANDARD_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_4);
        }
    }

    /**
     * The share-right codes as MeetingDocListPopupWindow reports them, 3 a missing file and 6 a
     * document still converting; the rest (2 unsupported type, 4 empty, 5 too large, 1 core
     * failure) as a failed open.
     */
    @Override
    public void onWbCreateFailed(int reason) {
        // The reason constants are used unqualified, so they come from WbCreateListener. Any
        // reason not matched here gets the generic failure toast.
        if (reason == PERMISSION_DENIED) {
            ToastUtils.shortToast(context, R.string.meetingui_permission_not_permitted_admin);
        } else if (reason == PERMISSION_OCCUPIED) {
            ToastUtils.shortToast(context, R.string.meetingui_wb_count_limit_tips);
        } else if (reason == SOMEONE_ALREADY_SHARING) {
            ToastUtils.shortToast(context, R.string.meetingui_share_limit_tip);
        } else if (reason == FILE_NOT_FOUND) {
            ToastUtils.shortToast(context, R.string.hst_wb_file_not_exit);
        } else if (reason == CONVERT_BUSY) {
            // A document still converting gets the waiting message rather than a failure message.
            ToastUtils.shortToast(context, R.string.hst_waiting);
        } else {
            ToastUtils.shortToast(context, R.string.meetingui_open_wb_failed);
        }
    }
}
