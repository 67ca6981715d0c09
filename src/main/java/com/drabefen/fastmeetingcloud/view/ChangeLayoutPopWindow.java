/*
 * Shows a full-screen popup with three meeting layouts: layout2 broadcasts a whiteboard layout,
 * while layout1 and layout3 broadcast the auto and four-way video split styles. A check image
 * marks the current choice. The constructor inflates and binds the views, then runs the init hooks
 * in order. A click broadcasts through MeetingModel, moves the check mark and dismisses. show and
 * dismiss act only while the activity is active, and dismiss delays the real close by 100 ms while
 * a reverse animation runs.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;

public class ChangeLayoutPopWindow extends BasePopWindow {

    private Activity activity;

    @BindView(R.id.layout1)
    RelativeLayout layout1;
    @BindView(R.id.layout2)
    RelativeLayout layout2;
    @BindView(R.id.layout3)
    RelativeLayout layout3;
    @BindView(R.id.buttonOk)
    Button buttonOk;

    @BindView(R.id.dataSelect)
    ImageView dataSelect;
    @BindView(R.id.divideSelect)
    ImageView divideSelect;
    @BindView(R.id.fourSelect)
    ImageView fourSelect;

    /**
     * Holds the three check images that selectFromList toggles, so that only one is visible at a
     * time.
     */
    private ArrayList<ImageView> imageViewArrayList = new ArrayList<>();

    public ChangeLayoutPopWindow(Activity context) {
        this.activity = context;

        View root = LayoutInflater.from(activity).inflate(R.layout.popwindow_change_layout, null);
        setContentView(root);
        // Binding must come before initViews, which puts the bound image views into the list that
        // initValues then reads.
        ButterKnife.bind(this, root);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... objects) {

        // The popup covers the whole parent in both directions.
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);

        if (imageViewArrayList != null) {
            // Clearing first keeps the list at three entries if initViews runs again.
            imageViewArrayList.clear();

            imageViewArrayList.add(dataSelect);
            imageViewArrayList.add(divideSelect);
            imageViewArrayList.add(fourSelect);
        }
    }

    @Override
    protected void initValues(Object... objects) {
        refreshSelectTip();
    }

    /**
     * A non-video layout marks dataSelect. A video layout whose videoNumber is positive and not 3,
     * 1001 or 1002 marks fourSelect; any other video layout marks divideSelect. Example: 4 marks
     * four, and 0 or 3 marks divide. Without meeting info, the images keep their visibility from
     * the layout file.
     */
    private void refreshSelectTip() {
        MeetingInfo meetingInfo = MeetingModel.getInstance().getMeetingInfo();
        if (meetingInfo == null) {
            return;
        }
        if (meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
            selectFromList(dataSelect);
        } else if (meetingInfo.videoNumber > 0 && meetingInfo.videoNumber != 3 && meetingInfo.videoNumber != 1001 && meetingInfo.videoNumber != 1002) {
            selectFromList(fourSelect);
        } else {
            selectFromList(divideSelect);
        }
    }

    @Override
    protected void initListeners(Object... objects) {

    }

    /**
     * The matching image becomes VISIBLE and the others GONE. A view that is not in the list hides
     * all three.
     */
    private void selectFromList(ImageView imageView) {
        for (ImageView imageView1 : imageViewArrayList) {
            if (imageView1.equals(imageView)) {
                imageView1.setVisibility(View.VISIBLE);
            } else {
                imageView1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {

        startBackgroundTweenAnimation(false, 100);
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    ChangeLayoutPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void show() {
        // Does nothing if the activity is inactive or the popup is already showing. Otherwise it
        // centres the popup on the decor view.
        if (!UiHelper.isActivityActive(activity)) {
            return;
        }

        if (isShowing()) {
            return;
        }

        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        startBackgroundTweenAnimation(true, 350);
    }

    private void startBackgroundTweenAnimation(boolean direct, int duration) {
        // When direct is true, the value animates from 0 to 0x99 (153) over the given duration;
        // when false, it runs in reverse.
        ValueAnimator animator = null;
        if (direct) {
            animator = ValueAnimator.ofInt(0, 0x99);
        } else {
            animator = ValueAnimator.ofInt(0x99, 0);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
            }
        });
        animator.start();
    }

    @OnClick(R.id.layout1)
    void onLayout1Click(View v) {
        // The check mark moves locally right away, without rereading the meeting info through
        // refreshSelectTip.
        MeetingModel.getInstance().broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_AUTO);
        selectFromList(divideSelect);
        dismiss();
    }

    @OnClick(R.id.layout2)
    void onLayout2Click(View v) {
        MeetingModel.getInstance().broadcastWbLayout(null);
        selectFromList(dataSelect);
        dismiss();
    }

    @OnClick(R.id.layout3)
    void onLayout3Click(View v) {
        MeetingModel.getInstance().broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
        selectFromList(fourSelect);
        dismiss();
    }

    @OnClick(R.id.buttonOk)
    void onOkClick(View v) {
        dismiss();
    }

    @OnClick(R.id.imageView1)
    void onCloseClick(View v) {
        dismiss();
    }

}
