/*
 * A bottom menu for one attendee, whose content holds two rows that never show together: the
 * action menu and a rename editor, switched by showRename. One onClick handles all five clickable
 * views by id. The speaker and video actions, and a valid rename, dismiss and then call the
 * UserMenuListener; opening rename and cancel only switch rows. The listener is stored before
 * setContentView, and the user name is written last, after setup.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;

/**
 * Bottom menu for one attendee: main speaker, video and rename. Rename swaps the menu for an edit
 * row; OK hands a non-empty name to the listener and closes the menu, cancel goes back.
 */
public class UserMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    @BindView(R.id.tv_username)
    TextView userNameTextView;
    @BindView(R.id.main_speaker_text_view)
    TextView mainTextView;
    @BindView(R.id.rename_user_text_view)
    TextView renameTextView;
    @BindView(R.id.main_speaker_Image_view)
    ImageView mainSpeakerImageView;
    @BindView(R.id.layout_user_rename)
    RelativeLayout layoutRename;
    @BindView(R.id.layout_user_menu)
    LinearLayout layoutUserMenu;
    @BindView(R.id.layout_menu_item_speaker)
    LinearLayout layoutMenuSpeaker;
    @BindView(R.id.layout_menu_item_rename)
    LinearLayout layoutMenuRename;
    @BindView(R.id.rename_edit)
    EditText renameEditText;
    @BindView(R.id.rename_ok)
    TextView renameOkButton;
    @BindView(R.id.rename_cancel)
    TextView renameCancelButton;
    @BindView(R.id.video_text_view)
    TextView videoTextView;
    @BindView(R.id.video_Image_view)
    ImageView videoImageView;

    private UserMenuListener menuListener;

    public UserMenuDialog(Context context, String userName, UserMenuListener listener) {
        super(context);
        this.menuListener = listener;
        setContentView(R.layout.dialog_user_menu);
        initViews();
        initValues();
        initListener();
        // Set after initViews; this is the name the rename row copies when it is opened.
        userNameTextView.setText(userName);
    }

    @Override
    protected void initViews() {
        // The menu row starts visible and the rename row hidden.
        showRename(false);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        layoutMenuSpeaker.setOnClickListener(this);
        layoutMenuRename.setOnClickListener(this);
        findViewById(R.id.layout_menu_item_video).setOnClickListener(this);
        renameOkButton.setOnClickListener(this);
        renameCancelButton.setOnClickListener(this);
    }

    private void showRename(boolean show) {
        // The two rows are always toggled as opposites, so exactly one is visible.
        layoutRename.setVisibility(show ? View.VISIBLE : View.GONE);
        layoutUserMenu.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_menu_item_rename) {
            // Pre-fills the editor with the name currently shown, so the user edits it rather than
            // retyping it.
            renameEditText.setText(userNameTextView.getText());
            showRename(true);
        } else if (id == R.id.rename_cancel) {
            // Cancel only returns to the menu. The dialog stays open, and the typed text stays in
            // the editor until rename is opened again, which overwrites it.
            showRename(false);
        } else if (id == R.id.rename_ok) {
            // Whitespace is trimmed, so "  abc  " becomes "abc". A blank or spaces-only entry
            // leaves the dialog open and reports nothing.
            String name = renameEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                // Dismissed before the listener runs, so its work happens with the menu already
                // closed.
                dismiss();
                if (menuListener != null) {
                    menuListener.onRename(name);
                }
            }
        } else {
            // Only the speaker and video items reach this branch, since no other view has this
            // listener; anything that is not the speaker item is treated as video.
            dismiss();
            if (menuListener != null) {
                if (id == R.id.layout_menu_item_speaker) {
                    menuListener.onMainSpeakerClick();
                } else {
                    menuListener.onVideoClick();
                }
            }
        }
    }

    public interface UserMenuListener {
        void onMainSpeakerClick();

        void onVideoClick();

        void onRename(String newName);
    }
}
