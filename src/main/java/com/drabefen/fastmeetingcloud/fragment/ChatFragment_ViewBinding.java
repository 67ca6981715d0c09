/*
 * Binds the eight views of the chat layout to ChatFragment fields by id, casting each one to its
 * field's type, and sets all of them back to null on unbind. A lookup fails if an id is missing
 * from the layout, so the layout and these fields must stay in step.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // The quoted field name only appears in the error raised when the id is missing or the view
    // has the wrong type.
    target.sendMsgImageButton = Utils.findRequiredViewAsType(source, R.id.send_msg_imagebutton, "field 'sendMsgImageButton'", ImageView.class);
    target.msgEditText = Utils.findRequiredViewAsType(source, R.id.msg_edittext, "field 'msgEditText'", EmotionEditText.class);
    target.msgListView = Utils.findRequiredViewAsType(source, R.id.msg_listview, "field 'msgListView'", ListView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.chatToolBar = Utils.findRequiredViewAsType(source, R.id.nav_toolbar, "field 'chatToolBar'", Toolbar.class);
    target.emojiLayout = Utils.findRequiredViewAsType(source, R.id.emoji_layout, "field 'emojiLayout'", ViewGroup.class);
    target.emojiSwitcher = Utils.findRequiredViewAsType(source, R.id.chat_emoji_switcher, "field 'emojiSwitcher'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // target is set to null right after this check, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any ChatFragment code that reads these fields, such as the list scroll in
    // MsgHandler, gets null.
    target.sendMsgImageButton = null;
    target.msgEditText = null;
    target.msgListView = null;
    target.backImageView = null;
    target.titleTextView = null;
    target.chatToolBar = null;
    target.emojiLayout = null;
    target.emojiSwitcher = null;
  }
}
