/*
 * Lets the user compose a meeting caption and send a command through the MeetingModel singleton to
 * show or hide it. The constructor creates the scroll-style and color popups, then runs initViews,
 * initValues and initListener. After that, the slider, the popups and the radio clicks each write
 * one private field: size code, style, color or alignment. The edit-text watcher only enables the
 * finish button. Those fields are read only when the finish button is clicked, which either writes
 * the close command or sends the caption with all its settings.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.FontResizeView;
import com.drabefen.fastmeetingcloud.view.PopWindowColorSelect;
import com.drabefen.fastmeetingcloud.view.PopWindowScrollStyle;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 会议字符
 */
public class MeetingCharDialog extends FullScreenWithStatusBarDialog {

    /**
     * Slider endpoints. Only these exact values map to the small (1) and big (3) size codes in
     * setShowWordBySize; any other value maps to middle (2).
     */
    public final static int MIN_FONT_SIZE = 14;
    public final static int MAX_FONT_SIZE = 20;

    /**
     * Alignment codes stored in meetingCharAlign and passed to writeMeetingChar;
     * onRadioButtonClick maps each radio id to one of them.
     */
    public final static int STYLE_TOP = 0;
    public final static int STYLE_MIDDLE = 1;
    public final static int STYLE_BOTTOM = 2;

    @BindView(R.id.meeting_char_edit_text)
    EditText meetingCharEdit;

    @BindView(R.id.radio_show_top)
    RadioButton radioButtonTop;
    @BindView(R.id.radio_show_middle)
    RadioButton radioButtonMiddle;
    @BindView(R.id.radio_show_bottom)
    RadioButton radioButtonBottom;

    @BindView(R.id.layout_show_style)
    RelativeLayout meetingCharShowStyle;
    @BindView(R.id.layout_text_color)
    RelativeLayout meetingCharTextColor;
    @BindView(R.id.layout_send_to_user)
    RelativeLayout meetingCharSendTo;

    @BindView(R.id.meeting_char_color_show)
    ImageView meetingCharColorShow;
    @BindView(R.id.tx_size_show)
    TextView textSizeView;
    @BindView(R.id.tv_show_style)
    TextView textViewStyleShow;
    @BindView(R.id.tx_size_slider)
    FontResizeView sizeSlider;
    @BindView(R.id.meeting_char_finish)
    TextView meetingCharFinish;

    //获取会议字符内容
    private String meetingCharContent;

    //0 走动；1 固定
    private int meetingCharStyle;

    //会议字符的大小 ,1 小， 2 中 ，3 大
    private int meetingCharSize = 2;

    //会议字符颜色
    private int meetingCharColor;

    //会议字符的对齐方式。 0上对齐，1中对齐，2下对齐
    private int meetingCharAlign = 1;

    //会话弹窗需要使用到的
    private WeakReference<Activity> activity;
    /**
     * Built in the constructor so initListener can attach listeners to them; the click handlers
     * rebuild one only if it is null.
     */
    private PopWindowScrollStyle popWindowScrollStyle;
    private PopWindowColorSelect popWindowColorSelect;

    //完成按钮不可用/可用时的文字颜色
    private int disableColor;
    private int enableColor;

    /**
     * The three alignment radios, kept so checkRadio can check one by id and clear the rest;
     * filled by initValues.
     */
    private List<RadioButton> radioButtonList;

    public MeetingCharDialog(Activity activity) {
        super(activity, ScreenUtils.isPortrait(activity));
        // A weak reference, so the dialog does not keep the activity strongly reachable; it is
        // read later for the popups and the user selection dialog.
        this.activity = new WeakReference<>(activity);
        setContentView(R.layout.dialog_meeting_char_view);
        popWindowScrollStyle = new PopWindowScrollStyle(activity);
        popWindowColorSelect = new PopWindowColorSelect(activity);

        // Order matters: initViews reads the finish button and the edit text, initValues fills the
        // list that checkRadio walks, and initListener needs both popups built above.
        initViews();
        initValues();
        initListener();
    }


    @Override
    protected void initViews() {
        Application application = ApplicationInstance.getInstance().getApplication();
        Resources resources = application.getResources();
        // Both colors must be stored before updateUIOnStart runs, because it applies disableColor.
        this.disableColor = resources.getColor(R.color.textcolor_808082);
        this.enableColor = resources.getColor(R.color.textcolor_4c8ef0);

        updateUIOnStart();
    }


    @Override
    protected void initValues() {
        if (this.radioButtonList == null) {
            this.radioButtonList = new ArrayList<>();
        }

        // Clearing before adding keeps the list at exactly three entries even if initValues runs
        // again.
        this.radioButtonList.clear();
        this.radioButtonList.add(radioButtonTop);
        this.radioButtonList.add(radioButtonMiddle);
        this.radioButtonList.add(radioButtonBottom);
    }


    @Override
    protected void initListener() {
        sizeSlider.setOnFontChangeListener(fontChangeListener);
        popWindowScrollStyle.setSelectListener(styleSelectListener);
        popWindowColorSelect.setColorChangeListener(colorChangeListener);
        meetingCharEdit.addTextChangedListener(editTextWatcher);
    }

    /**
     * Exact matching only: 14 gives the small label and code 1, 20 gives big and 3, and for
     * example 17 gives middle and 2.
     */
    private void setShowWordBySize(int size) {
        if (size == MIN_FONT_SIZE) {
            textSizeView.setText(R.string.hst_meeting_char_size_small);
            this.meetingCharSize = 1;
        } else if (size == MAX_FONT_SIZE) {
            textSizeView.setText(R.string.hst_meeting_char_size_big);
            this.meetingCharSize = 3;
        } else {
            textSizeView.setText(R.string.hst_meeting_char_size_middle);
            this.meetingCharSize = 2;
        }
    }

    @OnClick({R.id.radio_show_top,R.id.radio_show_middle,R.id.radio_show_bottom})
    void onRadioButtonClick(View view){
        int viewId = view.getId();
        // Checking is done by hand against the list so the other radios are cleared; an id that
        // matches none of the three leaves all of them unchecked and the alignment unchanged.
        checkRadio(viewId);

        if(R.id.radio_show_top == viewId){
            this.meetingCharAlign = STYLE_TOP;
        }else if(R.id.radio_show_middle == viewId){
            this.meetingCharAlign = STYLE_MIDDLE;
        }else if(R.id.radio_show_bottom == viewId){
            this.meetingCharAlign = STYLE_BOTTOM;
        }
    }

    private void checkRadio(int viewId){
        for(RadioButton radioButton :this.radioButtonList){
            if(radioButton.getId() == viewId){
                radioButton.setChecked(true);
            }else{
                radioButton.setChecked(false);
            }
        }
    }

    /**
     * 字体大小滑动条的点击事件监听
     */
    FontResizeView.OnFontChangeListener fontChangeListener = new FontResizeView.OnFontChangeListener() {
        @Override
        public void onFontChange(float size) {
            // The float is truncated, so 19.9 becomes 19 and shows middle; only values that reach
            // exactly 14 or 20 select small or big.
            setShowWordBySize((int) size);
        }
    };

    /**
     * 字体风格改变监听
     */
    PopWindowScrollStyle.OnStyleSelectListener styleSelectListener = new PopWindowScrollStyle.OnStyleSelectListener() {
        @Override
        public void styleChange(boolean scroll) {
            // Scrolling stores 0 and fixed stores 1, matching the codes documented on
            // meetingCharStyle.
            MeetingCharDialog.this.meetingCharStyle = scroll ? 0 : 1;
            int stringId = scroll ? R.string.hst_meeting_char_style_scroll : R.string.hst_meeting_char_style_fix;
            textViewStyleShow.setText(stringId);
        }
    };

    /**
     * 字体颜色改变监听
     */
    PopWindowColorSelect.OnColorChangeListener colorChangeListener = new PopWindowColorSelect.OnColorChangeListener() {
        @Override
        public void meetingCharColorChange(int color) {
            MeetingCharDialog.this.meetingCharColor = color;
            // Recolors the preview swatch in place, which needs its background to be a
            // GradientDrawable for the cast to succeed. The stored color keeps its alpha here; the
            // alpha is removed only when sending.
            GradientDrawable drawable = (GradientDrawable) meetingCharColorShow.getBackground();
            drawable.setColor(color);
            meetingCharColorShow.setBackground(drawable);
        }

    };

    TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any text makes the finish button usable; updateUIOnStart left it grey and
            // unclickable if the editor started empty.
            if (editable.length() != 0) {
                meetingCharFinish.setTextColor(enableColor);
                meetingCharFinish.setClickable(true);
            }
        }
    };

    @OnClick(R.id.back_imageview)
    public void backButtonClick() {
        dismiss();
    }

    /**
     * 选择颜色
     */
    @OnClick(R.id.layout_text_color)
    void onColorSelectPopWindow() {
        // Rebuilds the popup only if it was cleared; with no activity reference there is nothing
        // to build it from, so the click is ignored.
        if (null == popWindowColorSelect) {
            if (null == this.activity) {
                return;
            }

            popWindowColorSelect = new PopWindowColorSelect(this.activity.get());
        }

        // The popup is anchored to this dialog's decor view; if the dialog has no window, nothing
        // is shown.
        Window window = getWindow();
        if (null != window) {
            View view = window.getDecorView();
            popWindowColorSelect.show(view);
        }
    }


    @OnClick(R.id.layout_show_style)
    void onShowStylePopWindow() {
        if (null == popWindowScrollStyle) {
            if (null == this.activity) {
                return;
            }

            popWindowScrollStyle = new PopWindowScrollStyle(this.activity.get());
        }

        Window window = getWindow();
        if (null != window) {
            View view = window.getDecorView();
            popWindowScrollStyle.show(view);
        }
    }

    @OnClick(R.id.meeting_char_finish)
    void onButtonFinish() {
        // The label is chosen from the state read before sending. If a caption is showing, this
        // click closes it and the label becomes start; otherwise it sends the caption and the
        // label becomes stop.
        boolean close = MeetingModel.getInstance().isMeetingCharShow();

        int meetingCharString = close ? R.string.hst_meeting_char_start : R.string.hst_meeting_char_stop;
        meetingCharFinish.setText(meetingCharString);

        sendMeetingCharCmd(close);
    }

    @OnClick(R.id.layout_send_to_user)
    void onSendToUserClick() {
        SelectUserDialog dialog = new SelectUserDialog(activity.get(), true, null);
        dialog.show();
    }

    /**
     * With close set, only the close command is written. Otherwise the stored style, alignment,
     * color and size go out together with the caption text.
     */
    private void sendMeetingCharCmd(boolean close) {
        if (close) {
            MeetingModel.getInstance().writeCloseMeetingChar();
        } else {
            //会议字符内容为空时，使用默认标题
            String content = meetingCharEdit.getText().toString();
            if (content.isEmpty()) {
                content = getContext().getString(R.string.hst_meeting_char_title);
            }

            // Keeps only the RGB part: for example, 0xFF3366CC becomes 0x003366CC. Until a color
            // is picked, meetingCharColor is still 0.
            int color = this.meetingCharColor & 0x00ffffff;
            MeetingModel.getInstance().writeMeetingChar(
                    null, meetingCharStyle, meetingCharAlign,
                    100L, content, 0, color, meetingCharSize);
        }
    }

    /**
     * The label reads stop when a caption is already showing and start otherwise, the same mapping
     * onButtonFinish applies after its toggle. An empty editor also greys the button and makes it
     * unclickable until text is typed.
     */
    private void updateUIOnStart() {
        boolean isShow = MeetingModel.getInstance().isMeetingCharShow();
        int meetingCharString = isShow ? R.string.hst_meeting_char_stop : R.string.hst_meeting_char_start;
        meetingCharFinish.setText(meetingCharString);

        if (meetingCharEdit.getText().length() == 0) {
            meetingCharFinish.setTextColor(disableColor);
            meetingCharFinish.setClickable(false);
        }
    }
}
