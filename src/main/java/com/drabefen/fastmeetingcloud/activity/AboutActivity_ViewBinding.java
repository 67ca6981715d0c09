/*
 * Fills AboutActivity's toolbar and about-layout fields with views found by id, either under the
 * window's decor view or under a given root. unbind nulls them again.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and its
    // message names the field.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.about_toolbar, "field 'toolBar'", BackToolBar.class);
    target.aboutLayout = Utils.findRequiredViewAsType(source, R.id.about_content, "field 'aboutLayout'", AboutLayout.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws at the check above.
    this.target = null;

    target.toolBar = null;
    target.aboutLayout = null;
  }
}
