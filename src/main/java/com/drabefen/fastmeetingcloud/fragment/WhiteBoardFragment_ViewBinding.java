/*
 * Attaches the fragment's @BindView fields and later detaches them: the constructor looks up each
 * view by id in the given root and assigns it, and unbind sets them back to null. A required view
 * that is missing or of another type makes the constructor fail; unbind can run only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class WhiteBoardFragment_ViewBinding implements Unbinder {
    private WhiteBoardFragment target;

    /**
     * Each lookup names its field in the error message used when the view is absent or has another
     * type.
     */
    public WhiteBoardFragment_ViewBinding(WhiteBoardFragment target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
        target.whiteBoardLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_white_board, "field 'whiteBoardLinearLayout'", LinearLayout.class);
        target.obstacleLandscapeImageView = Utils.findRequiredViewAsType(source, R.id.obstacle_landscape_image_view, "field 'obstacleLandscapeImageView'", ImageView.class);
        target.obstaclePortraitImageView = Utils.findRequiredViewAsType(source, R.id.obstacle_portrait_image_view, "field 'obstaclePortraitImageView'", ImageView.class);
        target.btnSaveWb = Utils.findRequiredViewAsType(source, R.id.btn_save_wb, "field 'btnSaveWb'", ImageView.class);
        target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rl_white_board, "field 'rootLinearLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        WhiteBoardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind hits the check above and throws; the
        // fragment's null checks detect the nulls written below.
        this.target = null;

        target.titleTextView = null;
        target.whiteBoardLinearLayout = null;
        target.obstacleLandscapeImageView = null;
        target.obstaclePortraitImageView = null;
        target.btnSaveWb = null;
        target.rootLinearLayout = null;
    }
}
