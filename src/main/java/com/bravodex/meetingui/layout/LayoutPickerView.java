/*
 * Builds, in code, a white vertical list of text rows: one per meeting layout, plus a cancel row.
 * The list sits inside popup content. A tapped layout row looks up the layout model through
 * MeetingModule, sets the row's layout type and split style, and closes the whole popup. Cancel,
 * and a tap anywhere outside the rows, only step back to the previous popup content.
 */
package com.bravodex.meetingui.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * Meeting layout choice of the more menu: data with videos (four-way), videos only (auto split,
 * one, four or six windows, picture in picture) or training (one video next to the data). The
 * choice goes to the layout model; the popup then closes.
 */
public class LayoutPickerView extends BasePopupWindowContentView {

    public LayoutPickerView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The list is only as tall as its rows; the rest of this view is empty, and taps there go
        // to the listener set at the end of the constructor.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The four-way split appears twice, once with the standard layout type and once with the
        // video layout type.
        addOption(content, R.string.meetingui_layout_data, LayoutType.STANDARD_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_4);
        addOption(content, R.string.meetingui_layout_video_auto, LayoutType.VIDEO_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_AUTO);
        addOption(content, R.string.meetingui_layout_video_1, LayoutType.VIDEO_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_1);
        addOption(content, R.string.meetingui_layout_video_4, LayoutType.VIDEO_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_4);
        addOption(content, R.string.meetingui_layout_video_6, LayoutType.VIDEO_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_6);
        addOption(content, R.string.meetingui_layout_p_in_p, LayoutType.VIDEO_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P);
        // Training pairs the cultivate layout type with the single-window split.
        addOption(content, R.string.meetingui_layout_training, LayoutType.CULTIVATE_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_1);
        TextView cancelView = createItem(context, R.string.meetingui_cancel);
        cancelView.setOnClickListener(v -> popupWindowBack());
        content.addView(cancelView);
        // The rows consume their own clicks, so this listener only fires for taps that land
        // outside them.
        setOnClickListener(v -> popupWindowBack());
    }

    private void addOption(LinearLayout content, int textId, LayoutType type, RoomWndState.SplitStyle style) {
        TextView item = createItem(getContext(), textId);
        item.setOnClickListener(v -> {
            // The model is queried on every tap rather than held. When it is absent the layout is
            // left as it is, but the popup still closes.
            ILayoutModel layoutModel = (ILayoutModel) MeetingModule.getInstance().queryInterface("LAYOUT_MODEL");
            if (layoutModel != null) {
                layoutModel.setMeetingLayoutType(type, style);
            }
            dismissPopupWindow();
        });
        content.addView(item);
    }

    private static TextView createItem(Context context, int textId) {
        TextView item = new TextView(context);
        // The 14 dp padding goes on all four sides and is converted to pixels for the screen's
        // density.
        int padding = Utils.dp2px(context, 14);
        item.setPadding(padding, padding, padding, padding);
        item.setTextSize(15f);
        item.setText(textId);
        return item;
    }
}
