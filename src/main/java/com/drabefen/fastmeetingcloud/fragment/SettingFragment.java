/*
 * Shows the "mine" settings screen: a title, a person row with the user's display name, a settings
 * layout and a logout button. onCreateView binds the views, then sets the title, wires click
 * listeners and builds the person menu, in that order. onHiddenChanged decides whether the person
 * row is visible, onStart refreshes the settings layout, and onDestroyView releases the bindings.
 * Logout leaves the fragment as an EventBus event rather than a direct call.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.view.PersonMenuPopWindow;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.drabefen.manager.config.ServerConfig;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btn_exit_login)
    Button btnExit;
    @BindView(R.id.ll_person)
    LinearLayout personView;
    @BindView(R.id.nick_name_tv)
    TextView nicknameTv;
    @BindView(R.id.cornet_tv)
    TextView userCornetTv;
    @BindView(R.id.setting_layout)
    RoomListSettingLayout settingLayout;
    @BindView(R.id.imageview_person_button)
    ImageView personButton;

    private PopupWindow popupWindow;
    PersonMenuPopWindow personMenuPopWindow;
    private Unbinder unbinder;
    /**
     * Holds the attaching Activity between onAttach and onDetach.
     */
    private Activity activity;

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A Context that is not an Activity leaves the field unchanged.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no Activity reference after detaching.
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is returned unattached and the fragment framework
        // adds it to the container.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        // Binding must come first because the init methods below read the bound fields. The
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        initListeners();
        initValues();
        return view;
    }

    protected void initViews(View view) {
        tvTitle.setText(R.string.mine);
    }

    protected void initValues() {
        // A new menu window is built for each created view, using the host Activity.
        personMenuPopWindow = new PersonMenuPopWindow(getActivity());
    }

    protected void initListeners() {
        btnExit.setOnClickListener(this);
        personView.setOnClickListener(this);
        // The person button is always hidden, so only the ll_person row opens the person menu.
        personButton.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Visibility is recomputed each time the fragment is shown. For example, on an old private
        // server, or when no OAUTH_GET_TOKEN address list is configured, the row is hidden.
        // Otherwise it shows the current display name, but only when user info exists.
        if (!hidden) {
            if (!GlobalData.isOldPrivateServer() && ServerConfig.getAddressList("OAUTH_GET_TOKEN") != null) {
                if (GlobalData.getCurrentUserInfo() != null) {
                    personView.setVisibility(View.VISIBLE);
                    String displayName = GlobalData.getCurrentUserInfo().getDisplayName();
                    nicknameTv.setText(displayName);
                } else {
                    personView.setVisibility(View.GONE);
                }
            } else {
                personView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_exit_login) {
            // Logout is sent as an event carrying int value 1, handled wherever that
            // event is subscribed.
            BaseDto dto = new BaseDto(BaseDto.MEETINGACTIVITY_EXIT_TO_ACCOUNT);
            dto.setIntValue(1);
            EventBus.getDefault().post(dto);
        } else if (id == R.id.setting_layout) {

        } else if (id == R.id.imageview_person_button || id == R.id.ll_person) {
            // Both the person button id and the person row id open the same menu window.
            personMenuPopWindow.show();
        }
    }


    private void showPopWindow() {
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.person_menu_popwindow, null);
        popupWindow = new PopupWindow(menuView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Must be set before displaying popupWindow, change focus to ture, then popupwindow'buttons can be clicked
        popupWindow.setFocusable(true);
        // Set a special style to ensure hiding normally
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Point outside the popupWindow can cancel it
        popupWindow.setOutsideTouchable(true);
        // Make popWindow can get touch events
        popupWindow.setTouchable(true);
        // Set layout position
        popupWindow.showAtLocation(menuView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the settings layout every time the fragment starts, not only when the view is
        // created.
        settingLayout.updateSettingState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; a second unbind on the same Unbinder would throw, so this must
        // run once per created view.
        unbinder.unbind();
    }

}
