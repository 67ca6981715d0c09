/*
 * Looks up the title and content text views of one chat row inside a given row view, stores them
 * in a ChatFragment.ViewHolder, and clears them again when unbind is called.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ChatFragment$ViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ViewHolder target;

  @UiThread
  public ChatFragment$ViewHolder_ViewBinding(ChatFragment.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only used in the error raised when the id is not found in the row
    // view.
    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.tv_chatobj, "field 'msgTitle'", TextView.class);
    target.msgContent = Utils.findRequiredViewAsType(source, R.id.tv_chatcontent, "field 'msgContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment.ViewHolder target = this.target;
    // Because target is set to null right after this check, a second unbind throws, so each
    // binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTitle = null;
    target.msgContent = null;
  }
}
