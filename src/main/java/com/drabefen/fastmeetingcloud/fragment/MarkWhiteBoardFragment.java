/*
 * onCreateView builds the board view and resolves the colours, then creates or restarts the
 * presenter and binds its whiteboard, then wires the listeners. Each touch on the board goes
 * through onBoardTouch into the WhiteBoardOperation calls willDraw, drawing and drawed. The tool
 * mode, colour and pen width chosen in the bar are passed along with the stroke. The presenter
 * drives the view back through refreshWhiteBoardView and stopDraw. The flags drawing and
 * drawStopped, shared by those paths, decide whether a touch starts, continues or ends a stroke.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.fastmeetingcloud.presenter.MarkWhiteBoardPresenter;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.ixrodor.meeting.ToolIndex;

import org.greenrobot.eventbus.EventBus;

/**
 * Marking (annotating) on the active whiteboard: a pencil in one of eight colours, or the eraser;
 * each stroke is handed to the whiteboard model and so sent to the meeting. "Complete" closes the
 * mark board (event 216, as the presenter does when the board goes away).
 */
public class MarkWhiteBoardFragment extends BaseFragment implements IMarkWhiteBoardContract.IMarkWhiteBoardView {

    /**
     * Passed as the width of every stroke, whether the pencil or the eraser is active.
     */
    private static final byte PEN_WIDTH = 3;

    RadioButton blackRadioButton;
    RadioButton grayRadioButton;
    RadioButton blueRadioButton;
    RadioButton blue2RadioButton;
    RadioButton greenRadioButton;
    RadioButton yellowRadioButton;
    RadioButton orangeRadioButton;
    RadioButton redRadioButton;
    CheckBox pencilCheckBox;
    CheckBox eraserCheckBox;
    TextView completeButton;
    LinearLayout whiteBoardLinearLayout;
    LinearLayout colorLinearLayout;
    LinearLayout operationLinearLayout;
    LinearLayout firstColorRowLinearLayout;
    LinearLayout secondColorRowLinearLayout;

    private IMarkWhiteBoardContract.IMarkWhiteBoardPresenter presenter;
    private WhiteBoardView whiteBoardView;
    /**
     * Parallel to colors: the button at index i paints colors[i], so both arrays must list the
     * colours in the same order.
     */
    private RadioButton[] colorButtons;
    private int[] colors;
    /**
     * A resolved colour int, not a resource id; it is sent as-is with each new stroke.
     */
    private int paintColor;
    private int toolMode = ToolIndex.WB_TOOL_PENCIL;
    /**
     * Set by stopDraw; while true every touch is refused.
     */
    private boolean drawStopped;
    /**
     * True only between an accepted ACTION_DOWN and the following UP or CANCEL. A MOVE or UP that
     * arrives without a started stroke is therefore ignored.
     */
    private boolean drawing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The order matters. initValues calls selectColor, which needs colorButtons, and
        // initListeners needs whiteBoardView; both are created in initViews.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so layout parameters on the root of the layout are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_mark_white_board, null);
    }

    @Override
    protected void initViews(View view) {
        // A new board view is made for every view creation. It fills the placeholder layout, and
        // its whiteboard is attached later by refreshWhiteBoardView.
        whiteBoardView = new WhiteBoardView(getContext());
        whiteBoardLinearLayout.addView(whiteBoardView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        colorButtons = new RadioButton[]{blackRadioButton, grayRadioButton, blueRadioButton, blue2RadioButton,
                greenRadioButton, yellowRadioButton, orangeRadioButton, redRadioButton};
        int[] colorIds = {R.color.whiteBoardBlack, R.color.whiteBoardGray, R.color.whiteBoardBlue,
                R.color.whiteBoardBlue2, R.color.whiteBoardGreen, R.color.whiteBoardYellow,
                R.color.whiteBoardOrange, R.color.whiteBoardRed};
        // Colours are resolved once per view creation against the current context.
        colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(requireContext(), colorIds[i]);
        }
    }

    @Override
    protected void initValues() {
        if (presenter == null) {
            // The presenter hands itself over through setPresenter.
            new MarkWhiteBoardPresenter(this);
        } else {
            // onDestroyView stopped it; a rebuilt view starts it again.
            presenter.start();
        }
        // Red pencil is the default each time the view is built; selectColor also switches to the
        // pencil.
        selectColor(redRadioButton);
        selectTool(pencilCheckBox);
        // Must follow the presenter setup, because it reads the board from the presenter.
        refreshWhiteBoardView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListeners() {
        for (RadioButton button : colorButtons) {
            button.setOnClickListener(v -> selectColor((RadioButton) v));
        }
        // A click on a CheckBox toggles it before this listener runs. Clicking the tool that is
        // already checked would uncheck it, but selectTool sets it checked again, so exactly one
        // tool stays on.
        View.OnClickListener toolListener = v -> selectTool((CheckBox) v);
        pencilCheckBox.setOnClickListener(toolListener);
        eraserCheckBox.setOnClickListener(toolListener);
        completeButton.setOnClickListener(v -> EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT)));
        // onBoardTouch returns true to consume the gesture so that later MOVE and UP events keep
        // arriving. When it returns false on DOWN, the view gets nothing more of that gesture.
        whiteBoardView.setOnTouchListener((v, event) -> onBoardTouch(event));
    }

    private void selectColor(RadioButton selected) {
        for (int i = 0; i < colorButtons.length; i++) {
            // Exactly one colour stays checked. A button that is not in the array leaves
            // paintColor unchanged and unchecks all of them.
            colorButtons[i].setChecked(colorButtons[i] == selected);
            if (colorButtons[i] == selected) {
                paintColor = colors[i];
            }
        }
        // Picking a colour goes back to the pencil.
        selectTool(pencilCheckBox);
    }

    private void selectTool(CheckBox selected) {
        pencilCheckBox.setChecked(selected == pencilCheckBox);
        eraserCheckBox.setChecked(selected == eraserCheckBox);
        // The eraser maps to WB_TOOL_DELETE; every other selection maps to the pencil.
        toolMode = selected == eraserCheckBox ? ToolIndex.WB_TOOL_DELETE : ToolIndex.WB_TOOL_PENCIL;
    }

    private boolean onBoardTouch(MotionEvent event) {
        WhiteBoard board = whiteBoardView.getWhiteBoard();
        // With no board bound yet, or while drawing is stopped, the touch is refused and no stroke
        // state changes.
        if (board == null || drawStopped) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The masked action means a second finger's POINTER_DOWN falls to default. getX and getY
        // read the first pointer only, so the board follows one finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                // The stroke begins at the touch point with the current tool, colour and width.
                WhiteBoardOperation.willDraw(board, toolMode, paintColor, PEN_WIDTH, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    WhiteBoardOperation.drawing(board, toolMode, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    // UP ends the stroke with true, keeping it. CANCEL below passes false, the
                    // same value stopDraw uses to drop a stroke.
                    WhiteBoardOperation.drawed(board, toolMode, true);
                }
                drawing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    WhiteBoardOperation.drawed(board, toolMode, false);
                }
                drawing = false;
                break;
            default:
                break;
        }
        // The view is redrawn after every accepted event, including actions that fall to default.
        whiteBoardView.invalidate();
        return true;
    }

    @Override
    public void setPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshWhiteBoardView() {
        // The presenter may call this before the view exists or before setPresenter has run; then
        // there is nothing to refresh.
        if (whiteBoardView == null || presenter == null) {
            return;
        }
        WhiteBoard board = presenter.getWhiteBoard();
        // The presenter's board is bound only when it differs from the one on the view; otherwise
        // the current board is just redrawn.
        if (whiteBoardView.getWhiteBoard() != board) {
            whiteBoardView.setWhiteBoard(board);
        } else {
            whiteBoardView.invalidate();
        }
    }

    /**
     * stop: drop the stroke in progress and ignore touches until called with false.
     */
    @Override
    public void stopDraw(boolean stop) {
        drawStopped = stop;
        // A stroke is ended only if one is actually under way and a board is bound.
        if (stop && drawing && whiteBoardView != null && whiteBoardView.getWhiteBoard() != null) {
            WhiteBoardOperation.drawed(whiteBoardView.getWhiteBoard(), toolMode, false);
            whiteBoardView.invalidate();
        }
        // Cleared in both cases, so the next stroke has to start with a fresh ACTION_DOWN.
        drawing = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again lifts any earlier stop and rebinds the presenter's
            // current board.
            stopDraw(false);
            refreshWhiteBoardView();
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // The presenter object is kept, so a rebuilt view calls start on it in initValues
            // instead of creating a new one.
            presenter.onStop();
        }
        super.onDestroyView();
    }
}
