/*
 * Popup attached to the pen info screen, with two panels that share one window: a menu offering
 * rename and disconnect, and a rename form with an edit box and OK and cancel buttons. show()
 * always returns to the menu panel, and choosing rename swaps to the form and raises the soft
 * keyboard. OK sends the typed name to RobotPenModel, while disconnect tells RobotPenModel to drop
 * the device. Every exit from the form hides the keyboard and dismisses the dialog. A text watcher
 * keeps the OK button's clickability and colour in line with whether the field has text.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.log.Logger;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.util.UiHelper;

public class RobotInfoMoreDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R2.id.layout_robot_more_menu)
    LinearLayout layoutRobotMore;
    @BindView(R2.id.tv_robot_edit_name)
    TextView ivRobotEditName;
    @BindView(R2.id.tv_robot_disconnect)
    TextView tvRobotDisconnect;
    @BindView(R2.id.layout_robot_rename)
    RelativeLayout layoutRobotRename;
    @BindView(R2.id.robot_rename_edit)
    EditText editRobotRename;
    @BindView(R2.id.robot_rename_ok)
    TextView tvRobotRenameOk;
    @BindView(R2.id.robot_rename_cancel)
    TextView tvRobotRenameCancel;

    /**
     * Resolved from the constructor context; it supplies the input-method service, the window
     * flags and the colours.
     */
    private Activity activity;


    /**
     * Package-private; RobotInfoDialog creates a single instance and reuses it.
     */
    RobotInfoMoreDialog(Context context) {
        super(context);

        activity = UiHelper.scanForActivity(context);
        setContentView(R.layout.dialog_robot_more);
        ButterKnife.bind(this);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        editRobotRename.addTextChangedListener(editTextWatcher);
        // Two watchers run on each edit: the local enable/disable watcher and a DropTextWatcher on
        // the same field.
        editRobotRename.addTextChangedListener(new DropTextWatcher(editRobotRename));

        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(16);
        // setFilters replaces any existing filters, so the 16-character limit is the only filter
        // on the field; longer input, including pasted input, is cut to 16 characters.
        editRobotRename.setFilters(inputFilter);

        ivRobotEditName.setOnClickListener(this);
        tvRobotDisconnect.setOnClickListener(this);
        tvRobotRenameOk.setOnClickListener(this);
        tvRobotRenameCancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // Outside taps may close the menu panel, while dealRename turns this off so a stray tap
        // does not lose the typed name.
        setCanceledOnTouchOutside(true);
        layoutRobotMore.setVisibility(View.VISIBLE);
        layoutRobotRename.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.tv_robot_edit_name) {
            dealRename();
        } else if (viewId == R.id.tv_robot_disconnect) {
            // Disconnects the pen first; the pen state callback in RobotInfoDialog may then close
            // the parent dialog as well.
            RobotPenModel.getInstance().disConnectDevice();
            dismiss();
        } else if (viewId == R.id.robot_rename_ok) {
            // Sends the current field text as the new device name, with no trimming, and relies on
            // the watcher to stop empty submissions after the field is edited.
            RobotPenModel.getInstance().editDeviceName(editRobotRename.getText().toString());
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the tapped view's window token before the dialog window
            // goes away.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            dismiss();
        } else if (viewId == R.id.robot_rename_cancel) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            dismiss();
        }
    }

    private void dealRename() {
        layoutRobotMore.setVisibility(View.GONE);
        layoutRobotRename.setVisibility(View.VISIBLE);
        setCanceledOnTouchOutside(false);

        try {
            // Clears FLAG_ALT_FOCUSABLE_IM on the host window so the input method can interact
            // with it; a failure, such as a null activity, is only logged.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            Logger.warn("exception", "get window failure");
        }

        // Clearing the field on each rename makes every edit start empty, and focus plus
        // showSoftInput then bring up the keyboard on it.
        editRobotRename.setText("");
        editRobotRename.setFocusableInTouchMode(true);
        editRobotRename.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editRobotRename, 0);
    }

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text enables OK in the f05b5b colour, and empty text disables it in the
            // adb0b5 colour.
            if (editRobotRename.getText().length() > 0) {
                tvRobotRenameOk.setClickable(true);
                tvRobotRenameOk.setTextColor(activity.getResources().getColor(R.color.textcolor_f05b5b));
            } else {
                tvRobotRenameOk.setClickable(false);
                tvRobotRenameOk.setTextColor(activity.getResources().getColor(R.color.textcolor_adb0b5));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
