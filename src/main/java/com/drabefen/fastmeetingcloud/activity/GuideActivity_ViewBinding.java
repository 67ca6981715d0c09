/*
 * Fills and clears the three view fields that GuideActivity reaches through ButterKnife.bind once
 * its asynchronously inflated layout is set. llGroup and vpGuide are checked against their
 * expected types, and redPointView is taken as a plain View. unbind clears the fields and the
 * stored target, so a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    public GuideActivity_ViewBinding(GuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GuideActivity_ViewBinding(GuideActivity target, View source) {
        this.target = target;

        target.llGroup = Utils.findRequiredViewAsType(source, R.id.rl_point_group, "field 'llGroup'", LinearLayout.class);
        target.vpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vpGuide'", CustomViewPager.class);
        target.redPointView = Utils.findRequiredView(source, R.id.point_red, "field 'redPointView'");
    }

    @Override
    public void unbind() {
        GuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llGroup = null;
        target.vpGuide = null;
        target.redPointView = null;
    }
}
