/*
 * Connects a MarkWhiteBoardFragment to the views of its inflated layout and later releases them.
 * The constructor looks up sixteen views under a source view and assigns each to a package-visible
 * field on the fragment: eight colour radio buttons, the pencil and eraser check boxes, a text
 * view used as the complete button, and five linear layouts. Unbind nulls those same fields. The
 * object holds the fragment only between construction and unbind, so unbind may be called once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MarkWhiteBoardFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled in. It becomes null once unbind runs, which is how a second
     * unbind is detected.
     */
    private MarkWhiteBoardFragment target;

    /**
     * Each lookup searches source for the id and throws if the view is absent or not of the
     * requested class, with the quoted field name in the message. A layout missing any of these
     * sixteen ids therefore fails here rather than at the view's first use.
     */
    public MarkWhiteBoardFragment_ViewBinding(MarkWhiteBoardFragment target, View source) {
        this.target = target;

        target.blackRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_black, "field 'blackRadioButton'", RadioButton.class);
        target.grayRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_gray, "field 'grayRadioButton'", RadioButton.class);
        target.blueRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_blue, "field 'blueRadioButton'", RadioButton.class);
        target.blue2RadioButton = Utils.findRequiredViewAsType(source, R.id.rb_blue2, "field 'blue2RadioButton'", RadioButton.class);
        target.greenRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_green, "field 'greenRadioButton'", RadioButton.class);
        target.yellowRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_yellow, "field 'yellowRadioButton'", RadioButton.class);
        target.orangeRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_orange, "field 'orangeRadioButton'", RadioButton.class);
        target.redRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_red, "field 'redRadioButton'", RadioButton.class);
        target.pencilCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_pencil, "field 'pencilCheckBox'", CheckBox.class);
        target.eraserCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_eraser, "field 'eraserCheckBox'", CheckBox.class);
        target.completeButton = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'completeButton'", TextView.class);
        target.whiteBoardLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_white_board, "field 'whiteBoardLinearLayout'", LinearLayout.class);
        target.colorLinearLayout = Utils.findRequiredViewAsType(source, R.id.color_linear_layout, "field 'colorLinearLayout'", LinearLayout.class);
        target.operationLinearLayout = Utils.findRequiredViewAsType(source, R.id.operation_linear_layout, "field 'operationLinearLayout'", LinearLayout.class);
        target.firstColorRowLinearLayout = Utils.findRequiredViewAsType(source, R.id.color_row_first_linear_layout, "field 'firstColorRowLinearLayout'", LinearLayout.class);
        target.secondColorRowLinearLayout = Utils.findRequiredViewAsType(source, R.id.color_row_second_linear_layout, "field 'secondColorRowLinearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Takes a local copy and clears the field before nulling the views, so a repeated call
        // throws IllegalStateException instead of silently doing nothing.
        MarkWhiteBoardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the views of a torn-down layout be released while the
        // fragment object may still exist. The fragment must not touch these fields after this
        // point.
        target.blackRadioButton = null;
        target.grayRadioButton = null;
        target.blueRadioButton = null;
        target.blue2RadioButton = null;
        target.greenRadioButton = null;
        target.yellowRadioButton = null;
        target.orangeRadioButton = null;
        target.redRadioButton = null;
        target.pencilCheckBox = null;
        target.eraserCheckBox = null;
        target.completeButton = null;
        target.whiteBoardLinearLayout = null;
        target.colorLinearLayout = null;
        target.operationLinearLayout = null;
        target.firstColorRowLinearLayout = null;
        target.secondColorRowLinearLayout = null;
    }
}
