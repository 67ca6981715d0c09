/*
 * Builds a confirm-or-cancel prompt on the shared prompt layout. Confirm looks up the user model
 * at click time and gives up the manager role when the model is found. Both buttons then step the
 * popup back one level.
 */
package com.bravodex.meetingui.container;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.container.interfaces.IMeetingAbandonManagerListener;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;

/**
 * Asks the host (manager) whether to give up the role; confirming tells the user model. The
 * prompt then closes and the menu under it stays.
 */
public class MeetingAbandonManagerContainer extends BaseContainer<BasePopupWindowContentView>
        implements IMeetingAbandonManagerListener {

    public MeetingAbandonManagerContainer(Context context) {
        super(context);
        view = new BasePopupWindowContentView(context);
        // The prompt layout is inflated into the content view, so the button lookups below search
        // inside it.
        View.inflate(context, R.layout.meetingui_prompt_view, view);
        ((TextView) view.findViewById(R.id.tv_prompt_message)).setText(R.string.meetingui_abandon_manager_tips);
        ((TextView) view.findViewById(R.id.btn_prompt_confirm)).setText(R.string.meetingui_abandon_manager);
        view.findViewById(R.id.btn_prompt_confirm).setOnClickListener(v -> onClickConfirmListener());
        view.findViewById(R.id.btn_prompt_cancel).setOnClickListener(v -> onClickCancelListener());
    }

    @Override
    public void onClickConfirmListener() {
        // Looked up at click time. When the model is missing, nothing is abandoned, but the prompt
        // still closes.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (userModel != null) {
            userModel.abandonTheManager();
        }
        view.popupWindowBack();
    }

    @Override
    public void onClickCancelListener() {
        view.popupWindowBack();
    }
}
