/*
 * Binds LoginSuccessActivity's back, binding and register buttons from the decor view or a given
 * root, and throws if any of them is absent or is not a Button. unbind nulls them again and throws
 * if called a second time.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class LoginSuccessActivity_ViewBinding implements Unbinder {
    private LoginSuccessActivity target;

    public LoginSuccessActivity_ViewBinding(LoginSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginSuccessActivity_ViewBinding(LoginSuccessActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
        target.btnBinding = Utils.findRequiredViewAsType(source, R.id.btn_binding, "field 'btnBinding'", Button.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    }

    @Override
    public void unbind() {
        LoginSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.btnBinding = null;
        target.btnRegister = null;
    }
}
