/*
 * Renders a shared vote as a scrollable form of numbered questions, lets the local user submit
 * selections or give up, and shows a countdown until the vote's end time. init must run first,
 * because it inflates the layout and wires listeners, and every other method assumes those views
 * and the context exist. setShareBean or updateDataView store the bean and rebuild the question
 * views, while updateStateView switches between the answering and finished button sets by the
 * bean's state. Each generated radio button and check box writes its checked state straight into
 * its VoteOption, and getVoteResult later reads those flags to build the submission. The countdown
 * is one Runnable that reposts itself on the time view every second until endTime passes.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.VoteShareBean;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the data container and also as the click and touch listener for its own views, so the
 * view fields set in init are also the identities that onClick compares against.
 */
class VoteContainer implements IDataContainer, View.OnClickListener, View.OnTouchListener {

    private Context context;

    private View dataView;
    private ScrollView scrollView;

    private TextView voteTitleTv;
    private TextView voteDesTv;
    private ViewGroup voteLayout;
    private TextView voteTypeTv;
    private TextView voteTimeTv;

    private TextView giveUpTv;
    private TextView sentResultTv;
    private TextView resultShowTv;

    private final int titleColor = Color.parseColor("#28282D");
    private final int itemColor = Color.parseColor("#A1A3A8");

    /**
     * Holds every radio button and check box created for the current vote, so setChoiceItemEnable
     * can lock them all; it is cleared whenever the questions are rebuilt and on release.
     */
    private LinkedList<View> choiceItems;

    /**
     * Recomputes the remaining time against endTime on each run and reposts itself after 1000 ms,
     * so only one pending copy should exist; resetTimingTask removes any queued copy before
     * posting. Once the remaining time reaches zero it stops rescheduling and hides the time view
     * through releaseTimingTask.
     */
    private final Runnable timingTask = new Runnable() {
        @Override
        public void run() {
            if (voteShareBean == null || voteTimeTv == null) {
                return;
            }

            // endTime is in epoch milliseconds, matching System.currentTimeMillis; for example,
            // 90,000 ms remaining is handed to Utils.formatTime for display.
            long time = endTime - System.currentTimeMillis();
            if (time <= 0) {
                releaseTimingTask();
            } else {
                String timeStr = context.getString(R.string.meetingui_vote_time_format,
                        Utils.formatTime(time));
                voteTimeTv.setText(timeStr);
                voteTimeTv.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Shared buffer reused by getQuestionTitle; each call clears it, so text it returned earlier
     * changes on the next call.
     */
    private final StringBuilder stringBuilder = new StringBuilder();
    private VoteShareBean voteShareBean;
    /**
     * Epoch milliseconds at which the countdown ends; zero after releaseTimingTask.
     */
    private long endTime;

    /**
     * Scroll offset captured on ACTION_DOWN and compared on ACTION_UP to tell a tap from a scroll.
     */
    private int lastPosition;

    public VoteContainer() {
    }

    @Override
    public void init(Context context) {
        this.context = context;
        choiceItems = new LinkedList<>();
        dataView = View.inflate(context, R.layout.meetingui_vote_layout, null);
        scrollView = dataView.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(this);
        voteTitleTv = dataView.findViewById(R.id.tv_vote_title);
        voteDesTv = dataView.findViewById(R.id.tv_vote_des);
        voteLayout = dataView.findViewById(R.id.layout_vote);
        voteTypeTv = dataView.findViewById(R.id.tv_vote_type);
        voteTimeTv = dataView.findViewById(R.id.tv_vote_time);
        giveUpTv = dataView.findViewById(R.id.tv_give_up);
        sentResultTv = dataView.findViewById(R.id.tv_sent_result);
        resultShowTv = dataView.findViewById(R.id.tv_result_show);

        giveUpTv.setOnClickListener(this);
        sentResultTv.setOnClickListener(this);
    }

    @Override
    public void release() {
        // Stops the countdown while context is still set, since releaseTimingTask reads a string
        // through it.
        releaseTimingTask();

        choiceItems.clear();
        context = null;
        voteShareBean = null;
    }

    @Override
    public void setShareBean(BaseShareBean bean) {
        voteShareBean = (VoteShareBean) bean;
    }

    @Override
    public View getStateView() {
        return null;
    }

    /**
     * Returns null until a bean has been set, so callers get no view for a container without a
     * vote.
     */
    @Override
    public View getDataView() {
        if (voteShareBean == null) {
            return null;
        }
        return dataView;
    }

    /**
     * Rebuilds the title, description, question views and vote type from the new bean without
     * touching button visibility or the countdown; a null bean is ignored.
     */
    @Override
    public void updateDataView(BaseShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        voteShareBean = (VoteShareBean) shareBean;

        updateVoteInfo(voteShareBean.getVoteInfo());
    }

    /**
     * Applies a state change only when no vote is held yet or the incoming bean has the same id,
     * so updates for another vote are dropped. State 20 shows the give-up and send buttons,
     * rebuilds the questions and restarts the countdown. State 21 shows a result message chosen
     * from the vote's give-up and voted flags, stops the countdown and disables every choice. Any
     * other state stores the bean but changes nothing on screen.
     */
    @Override
    public void updateStateView(BaseShareBean shareBean) {
        if (shareBean == null) {
            return;
        }

        if (voteShareBean != null) {
            if (voteShareBean.getId() != shareBean.getId()) {
                return;
            }
        }

        voteShareBean = (VoteShareBean) shareBean;
        VoteInfo voteInfo = voteShareBean.getVoteInfo();
        if (voteShareBean.getState() == 20) {
            Utils.updateVisibility(giveUpTv, View.VISIBLE);
            Utils.updateVisibility(sentResultTv, View.VISIBLE);
            Utils.updateVisibility(resultShowTv, View.INVISIBLE);

            updateVoteInfo(voteInfo);
            resetTimingTask();
        } else if (voteShareBean.getState() == 21) {
            Utils.updateVisibility(giveUpTv, View.INVISIBLE);
            Utils.updateVisibility(sentResultTv, View.INVISIBLE);
            Utils.updateVisibility(resultShowTv, View.VISIBLE);

            // Give-up is checked before voted, so if both flags are set the give-up message wins;
            // with neither set the stopped message is shown.
            if (voteInfo.isGiveUp()) {
                resultShowTv.setText(R.string.meetingui_give_up_already);
            } else {
                if (voteInfo.isVote()) {
                    resultShowTv.setText(R.string.meetingui_vote_already);
                } else {
                    resultShowTv.setText(R.string.meetingui_stoped_already);
                }
            }
            releaseTimingTask();
            setChoiceItemEnable(false);
        }
    }

    /**
     * Both buttons go through the share model's sendVotingResults with the current vote id. A
     * result of 0 switches to the finished layout, locks the choices and stops the countdown,
     * while -2 only shows the permission toast and leaves the form editable. Other results change
     * nothing.
     */
    @Override
    public void onClick(View v) {
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");

        if (v == giveUpTv) {
            // Giving up sends true with no selections.
            int result = shareModel.sendVotingResults(voteShareBean.getId(), true, null);
            if (result == 0) {
                Utils.updateVisibility(giveUpTv, View.INVISIBLE);
                Utils.updateVisibility(sentResultTv, View.INVISIBLE);
                Utils.updateVisibility(resultShowTv, View.VISIBLE);

                resultShowTv.setText(R.string.meetingui_give_up_already);
                setChoiceItemEnable(false);
                releaseTimingTask();
            } else if (result == -2) {
                ToastUtils.shortToast(context, R.string.meetingui_permission_not_permitted_admin);
            }
        } else if (v == sentResultTv) {
            List<VoteItemResult> list = getVoteResult();
            // null means nothing was selected; getVoteResult has already shown the toast.
            if (list == null) {
                return;
            }

            // Sized exactly to the list so toArray fills arr in place.
            VoteItemResult[] arr = new VoteItemResult[list.size()];
            list.toArray(arr);
            int result = shareModel.sendVotingResults(voteShareBean.getId(), false, arr);
            if (result == 0) {
                Utils.updateVisibility(giveUpTv, View.INVISIBLE);
                Utils.updateVisibility(sentResultTv, View.INVISIBLE);
                Utils.updateVisibility(resultShowTv, View.VISIBLE);

                resultShowTv.setText(R.string.meetingui_vote_already);
                setChoiceItemEnable(false);
                releaseTimingTask();
            } else if (result == -2) {
                ToastUtils.shortToast(context, R.string.meetingui_permission_not_permitted_admin);
            }
        }
    }

    /**
     * Returns false so the ScrollView still receives every event and scrolls normally; only the
     * scroll distance between down and up is inspected.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastPosition = scrollView.getScrollY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int nowPosition = scrollView.getScrollY();
            int offset = Math.abs(nowPosition - lastPosition);
            // 移动距离小于5时，当作点击事件
            if (offset < 5) {
                UiEntrance.getInstance().notify2MenuHelper();
            }
        }
        return false;
    }

    /**
     * Builds one result per question in array order from the options' local-selection flags, or
     * returns null after a toast when no option in any question is selected. A question with
     * nothing selected still gets an entry with an empty index array. For example, two questions
     * where only the second option of the first is selected yield item 0 with lsSel [1] and item 1
     * with lsSel [].
     */
    private List<VoteItemResult> getVoteResult() {
        VoteInfo voteInfo = voteShareBean.getVoteInfo();
        int selCount = 0;
        for (VoteItem voteItem : voteInfo.getVoteItemArray()) {
            for (VoteOption voteOption : voteItem.getOptions()) {
                if (voteOption.isLocalSel()) {
                    selCount++;
                }
            }
        }

        if (selCount == 0) {
            ToastUtils.shortToast(context, R.string.meetingui_vote_no_select);
            return null;
        }

        List<VoteItemResult> voteItemResults = new LinkedList<VoteItemResult>();
        List<Integer> list = new LinkedList<Integer>();
        int item = 0;
        for (VoteItem voteItem : voteInfo.getVoteItemArray()) {
            VoteItemResult voteItemResult = new VoteItemResult();
            voteItemResult.item = item++;
            // The index list is reused across questions, so it must be emptied before collecting
            // each one.
            list.clear();
            for (int i = 0; i < voteItem.getOptions().length; i++) {
                VoteOption voteOption = voteItem.getOptions()[i];
                if (voteOption.isLocalSel()) {
                    list.add(i);
                }
            }
            int[] arr = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                arr[i] = list.get(i);
            }
            voteItemResult.lsSel = arr;

            voteItemResults.add(voteItemResult);
        }

        return voteItemResults;
    }

    /**
     * Reads the vote type from the stored bean rather than the argument; both are the same
     * VoteInfo when called from updateDataView and updateStateView.
     */
    private void updateVoteInfo(VoteInfo voteInfo) {
        voteTitleTv.setText(voteInfo.getVoteName());

        voteDesTv.setText(context.getString(R.string.meetingui_vote_des_format, voteInfo.getVoteDesc()));

        createVoteQuestionView();

        if (voteShareBean.getVoteInfo().rememNameVote) {
            voteTypeTv.setText(R.string.meetingui_registered_vote);
        } else {
            voteTypeTv.setText(R.string.meetingui_anonymous_vote);
        }
    }

    /**
     * Leaves the existing views in place when the vote has no questions. Otherwise it clears both
     * the layout and choiceItems before adding one card per question, so rebuilding never
     * duplicates choices.
     */
    private void createVoteQuestionView() {
        VoteItem[] voteItemArray = voteShareBean.getVoteInfo().getVoteItemArray();
        if (voteItemArray == null || voteItemArray.length <= 0) {
            return;
        }

        choiceItems.clear();
        voteLayout.removeAllViews();

        for (int i = 0; i < voteItemArray.length; i++) {
            VoteItem voteItem = voteItemArray[i];
            // type 1: single choice, otherwise multiple choice
            if (voteItem.getType() == 1) {
                createSingleChoiceItem(voteItem, i);
            } else {
                createMultipleChoiceItem(voteItem, i);
            }
        }
    }

    /**
     * Builds a padded white card with a numbered title and a vertical RadioGroup, so the group
     * itself keeps one checked button per question.
     */
    private void createSingleChoiceItem(VoteItem voteItem, int index) {
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mainParams.topMargin = Utils.dp2px(context, 10);
        mainLayout.setLayoutParams(mainParams);
        int verticalPadding = Utils.dp2px(context, 20);
        int horizontalPadding = Utils.dp2px(context, 14);
        mainLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundResource(R.drawable.meetingui_corners_white);

        TextView questionTv = new TextView(context);
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        questionTv.setLayoutParams(questionParams);
        questionTv.setTextSize(14);
        questionTv.setTextColor(titleColor);
        CharSequence questionTitle = getQuestionTitle(voteItem.strContent, index);
        questionTv.setText(questionTitle);
        mainLayout.addView(questionTv);

        RadioGroup radioGroup = new RadioGroup(context);
        LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        radioGroup.setLayoutParams(radioGroupParams);
        radioGroup.setOrientation(LinearLayout.VERTICAL);

        for (VoteOption voteOption : voteItem.getOptions()) {
            RadioButton radioButton = createRadioButton(voteOption);
            radioGroup.addView(radioButton);
        }
        mainLayout.addView(radioGroup);

        voteLayout.addView(mainLayout);
    }

    private RadioButton createRadioButton(VoteOption voteOption) {
        RadioButton radioButton = new RadioButton(context);
        radioButton.setTextSize(14);
        radioButton.setTextColor(itemColor);
        radioButton.setButtonDrawable(R.drawable.meetingui_checkbox);
        LinearLayout.LayoutParams radioButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        radioButtonParams.setMargins(0, Utils.dp2px(context, 20), 0, 0);
        radioButton.setLayoutParams(radioButtonParams);
        radioButton.setPadding(Utils.dp2px(context, 10), 0, 0, 0);

        radioButton.setText(voteOption.getStrText());
        // RadioGroup tracks checked buttons by id, so each button needs a unique generated id for
        // exclusive selection to work.
        radioButton.setId(View.generateViewId());
        // setChecked runs before the listener is attached, so restoring the saved selection does
        // not write back to the option.
        radioButton.setChecked(voteOption.isLocalSel());
        // When the group unchecks the previous button, that button's listener clears its option's
        // flag, which keeps at most one flag set per single-choice question.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> voteOption.setLocalSel(isChecked));
        choiceItems.add(radioButton);
        return radioButton;
    }

    /**
     * Uses the same card layout, but check boxes are added directly to the card so any number can
     * be checked, and the title goes through the multiple-choice format string before it is
     * numbered.
     */
    private void createMultipleChoiceItem(VoteItem voteItem, int index) {
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mainParams.topMargin = Utils.dp2px(context, 10);
        mainLayout.setLayoutParams(mainParams);
        int verticalPadding = Utils.dp2px(context, 20);
        int horizontalPadding = Utils.dp2px(context, 14);
        mainLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundResource(R.drawable.meetingui_corners_white);

        TextView questionTv = new TextView(context);
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        questionTv.setLayoutParams(questionParams);
        questionTv.setTextSize(14);
        questionTv.setTextColor(titleColor);

        String template = context.getString(R.string.meetingui_multiple_choice_title_format, voteItem.strContent);
        CharSequence questionTitle = getQuestionTitle(template, index);
        questionTv.setText(questionTitle);
        mainLayout.addView(questionTv);

        for (VoteOption voteOption : voteItem.getOptions()) {
            CheckBox checkBox = createCheckBox(voteOption);
            mainLayout.addView(checkBox);
        }

        voteLayout.addView(mainLayout);
    }

    private CheckBox createCheckBox(VoteOption voteOption) {
        CheckBox checkBox = new CheckBox(context);
        LinearLayout.LayoutParams radioButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        radioButtonParams.setMargins(0, Utils.dp2px(context, 20), 0, 0);
        checkBox.setLayoutParams(radioButtonParams);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        checkBox.setTextSize(14);
        checkBox.setTextColor(itemColor);
        checkBox.setButtonDrawable(R.drawable.meetingui_checkbox);
        checkBox.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
        checkBox.setText(voteOption.getStrText());
        checkBox.setChecked(voteOption.isLocalSel());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> voteOption.setLocalSel(isChecked));
        choiceItems.add(checkBox);
        return checkBox;
    }

    /**
     * Prefixes the title with its one-based number, zero-padded to two digits: index 0 gives "01.
     * " and index 9 gives "10. ". Indexes of 99 and above simply produce three or more digits.
     */
    private CharSequence getQuestionTitle(String title, int index) {
        stringBuilder.delete(0, stringBuilder.length());
        if (index < 9) {
            stringBuilder.append(0);
        }
        stringBuilder.append(index + 1).append(".").append(" ").append(title);
        return stringBuilder;
    }

    /**
     * durationMinute is multiplied in long arithmetic, so 30 minutes adds 1,800,000 ms to
     * startTime without int overflow. Removing pending callbacks before posting keeps a single
     * countdown running when the state is applied repeatedly.
     */
    private void resetTimingTask() {
        VoteInfo voteInfo = voteShareBean.getVoteInfo();
        endTime = voteInfo.startTime + voteInfo.durationMinute * 60L * 1000L;
        if (voteTimeTv != null) {
            Utils.updateVisibility(voteTimeTv, View.VISIBLE);
            voteTimeTv.removeCallbacks(timingTask);
            voteTimeTv.post(timingTask);
        }
    }

    /**
     * Clears endTime, hides the time view, cancels any pending tick and resets the text to a zero
     * reading, so a later reset starts from a clean display.
     */
    private void releaseTimingTask() {
        endTime = 0;
        if (voteTimeTv != null) {
            Utils.updateVisibility(voteTimeTv, View.INVISIBLE);
            voteTimeTv.removeCallbacks(timingTask);
            String timeStr = context.getString(R.string.meetingui_vote_time_format, "00:00");
            voteTimeTv.setText(timeStr);
        }
    }

    /**
     * Enables or disables every stored choice view, and does nothing when none have been built.
     */
    private void setChoiceItemEnable(boolean enable) {
        if (choiceItems == null || choiceItems.size() == 0) {
            return;
        }

        for (int i = 0; i < choiceItems.size(); i++) {
            View view = choiceItems.get(i);
            view.setEnabled(enable);
        }
    }

}
