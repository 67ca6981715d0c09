/*
 * Shows a popup list of shared documents from the share model's IShareDocManager, starting at the
 * root directory guid, and lets the user browse down into entries and back up through their
 * guidParent links. currentWbFile tracks the entry whose children are listed, with null meaning
 * the root, and the back button either walks one level up or leaves the popup once at the root.
 * Picking an entry of file type 2 closes the popup and asks the share model to open it as a server
 * whiteboard, passing this view as the WbCreateListener so the success or failure callback lands
 * here. Orientation changes move the content panel between a bottom sheet and a right-side panel.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.DocListAdapter;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

public class MeetingDocListPopupWindow extends BasePopupWindowContentView implements View.OnClickListener, DocListAdapter.DocListSelectListener, WbCreateListener {
    private final Context context;
    private ConstraintLayout rootView;
    private ConstraintLayout contentView;
    private ImageView backImageView;
    private ImageView closeImageView;
    IShareModel shareModel;
    DocListAdapter adapter;
    /**
     * Entry whose children the adapter currently lists; null until the user opens one, and the
     * back button treats null the same as being at the root.
     */
    private WbFileListItem currentWbFile;
    /**
     * Guid of the root directory, read once in init; the back button compares against it to decide
     * between leaving the popup and going up a level.
     */
    private String rootGuid;

    /**
     * Both params objects are built lazily on the first switch to that orientation and reused
     * afterwards.
     */
    private ConstraintLayout.LayoutParams portraitLayoutParams;
    private ConstraintLayout.LayoutParams landscapeLayoutParams;

    public MeetingDocListPopupWindow(Context context, IShareModel shareModel) {
        super(context);
        this.context = context;
        this.shareModel = shareModel;
        init();
    }

    private void init() {
        View view=View.inflate(context, R.layout.meeting_doc_list_menu,this);
        rootView=view.findViewById(R.id.root_view);
        contentView=view.findViewById(R.id.content_layout);
        backImageView=view.findViewById(R.id.back_image_view);
        closeImageView=view.findViewById(R.id.im_select_shared_close);
        RecyclerView recyclerView=view.findViewById(R.id.doc_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter=new DocListAdapter();
        // The first page lists the root directory's entries while currentWbFile stays null.
        IShareDocManager shareDocManager = shareModel.getShareDocManager();
        rootGuid=shareDocManager.getRootDirGuid();
        adapter.addAll(shareDocManager.getCurDocList(rootGuid));
        recyclerView.setAdapter(adapter);
        rootView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        adapter.setDocListSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.root_view){
            dismissPopupWindow();
        }
        if(v.getId()==R.id.back_image_view){
            IShareDocManager shareDocManager = shareModel.getShareDocManager();
            // Going up works through guidParent: with root R holding entry A, opening A makes A
            // current; back then looks up A.guidParent, finds R's item, lists R's children and
            // makes R current; a second back sees R's guid equal rootGuid and calls
            // popupWindowBack.
            if(currentWbFile==null||currentWbFile.guidFile.equals(rootGuid)){
                popupWindowBack();
            }else{
                // The list is cleared before the parent lookup, so if the parent is unknown the
                // popup goes back with an empty list.
                adapter.clear();
                WbFileListItem wbFileListItem = shareDocManager.getWbFileListItem(currentWbFile.guidParent);
                if(wbFileListItem==null){
                    popupWindowBack();
                }else {
                    currentWbFile=wbFileListItem;
                    adapter.addAll(shareDocManager.getCurDocList(currentWbFile.guidFile));
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if(v.getId()==R.id.im_select_shared_close){
            dismissPopupWindow();
        }
    }


    @Override
    public void openFile(WbFileListItem wbfile) {
        if(wbfile==null)return ;
        IShareDocManager shareDocManager = shareModel.getShareDocManager();
        // The entry is looked up again by guid; if the doc manager no longer knows it, the popup
        // just closes without opening anything.
        WbFileListItem wbFileListItem = shareDocManager.getWbFileListItem(wbfile.guidFile);
        if(wbFileListItem==null) {
            long type = wbfile.fileType;
            dismissPopupWindow();
            return;
        }
        // Type 2 entries are opened on the server as a whiteboard; the popup closes first and the
        // result arrives later through onWbCreated or onWbCreateFailed.
        if(wbfile.fileType==2){
            dismissPopupWindow();
            shareModel.openServerWb(wbfile,this);
        }else{
            // Any other type has its children listed in place, and only an entry with a guid
            // becomes the new currentWbFile.
            if(wbfile.guidFile!=null){
                adapter.clear();
                adapter.addAll(shareModel.getShareDocManager().getCurDocList(wbfile.guidFile));
                adapter.notifyDataSetChanged();
                currentWbFile=wbfile;
            }
        }
    }

    @Override
    public void onWbCreated(WhiteBoard whiteBoard) {
        // Runs after openServerWb succeeds. If the meeting uses the video layout or a video is
        // full screen, the layout switches to the standard layout with split style 4; otherwise
        // the current layout is left as it is.
        dismissPopupWindow();
        MeetingModule module = MeetingModule.getInstance();
        IVideoModel videoModel= (IVideoModel)module.queryInterface("VIDEO_MODEL");
        if(module.getMeetingInfo().layoutType== LayoutType.VIDEO_LAYOUT||videoModel.hasFullScreenVideo()){
            ILayoutModel layoutModel=(ILayoutModel) module.queryInterface("LAYOUT_MODEL");
            layoutModel.setMeetingLayoutType(LayoutType.STANDARD_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_4);
        }
    }

    @Override
    public void onWbCreateFailed(int reason) {
        // Each known failure reason maps to its own toast; any other code falls back to the
        // generic open-failed message.
        if(reason == PERMISSION_DENIED) {
            ToastUtils.shortToast(context, R.string.meetingui_permission_not_permitted_admin);
        } else if(reason == PERMISSION_OCCUPIED) {
            ToastUtils.shortToast(context, R.string.meetingui_wb_count_limit_tips);
        } else if(reason == SOMEONE_ALREADY_SHARING) {
            ToastUtils.shortToast(context, R.string.meetingui_share_limit_tip);
        }else {
            ToastUtils.shortToast(context, R.string.meetingui_open_wb_failed);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Within this class the panel is placed only here, so until the first orientation change
        // it keeps the params from the inflated layout.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayoutParams();
        } else {
            setPortraitLayoutParams();
        }
    }
    public void setLandscapeLayoutParams() {
        if(this.landscapeLayoutParams == null) {
            // Width and height 0 mean match constraints: the panel spans the full height (0 is the
            // parent id) and runs from the left internal guideline to the parent's right edge.
            this.landscapeLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
            this.landscapeLayoutParams.topToTop = 0;
           this.landscapeLayoutParams.bottomToBottom = 0;
            this.landscapeLayoutParams.leftToLeft = R.id.guideline_vertical_left_internal;
            this.landscapeLayoutParams.rightToRight = 0;
        }
        Utils.logD("contentView:"+contentView);
        contentView.setBackgroundResource(R.drawable.shape_select_shared_right);
        contentView.setLayoutParams(landscapeLayoutParams);
    }

    public void setPortraitLayoutParams() {
        if(this.portraitLayoutParams == null) {
            // Width -1 is MATCH_PARENT and height 0 stretches from the horizontal top guideline to
            // the parent's bottom, giving a full-width sheet below the guideline.
            this.portraitLayoutParams = new ConstraintLayout.LayoutParams(-1, 0);
            this.portraitLayoutParams.leftToLeft = 0;
            this.portraitLayoutParams.rightToRight = 0;
            this.portraitLayoutParams.bottomToBottom = 0;
            this.portraitLayoutParams.topToTop = R.id.guideline_horizontal_top;
        }
        contentView.setBackgroundResource(R.drawable.shape_select_shared);
        contentView.setLayoutParams(this.portraitLayoutParams);
    }
}
