/*
 * Connects a MediaShareFragment to five views of its layout: the share container, the pause icon,
 * the default background image, and the landscape and portrait obstacle images. The constructor
 * fills the fragment's fields and throws if an id is missing or of another type. Unbind nulls the
 * fields once and throws IllegalStateException on a second call.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MediaShareFragment_ViewBinding implements Unbinder {
    private MediaShareFragment target;

    public MediaShareFragment_ViewBinding(MediaShareFragment target, View source) {
        this.target = target;

        target.mediaShareLayout = Utils.findRequiredViewAsType(source, R.id.media_share_layout, "field 'mediaShareLayout'", RelativeLayout.class);
        target.pauseImageView = Utils.findRequiredViewAsType(source, R.id.pause_image_view, "field 'pauseImageView'", ImageView.class);
        target.defaultBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.default_background_image_view, "field 'defaultBackgroundImageView'", ImageView.class);
        target.obstacleLandscapeImageView = Utils.findRequiredViewAsType(source, R.id.obstacle_landscape_image_view, "field 'obstacleLandscapeImageView'", ImageView.class);
        target.obstaclePortraitImageView = Utils.findRequiredViewAsType(source, R.id.obstacle_portrait_image_view, "field 'obstaclePortraitImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields is what makes the repeated-call check work.
        MediaShareFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, which is why its setPauseState checks
        // pauseImageView first.
        target.mediaShareLayout = null;
        target.pauseImageView = null;
        target.defaultBackgroundImageView = null;
        target.obstacleLandscapeImageView = null;
        target.obstaclePortraitImageView = null;
    }
}
