/*
 * Finds the audio menu's two text views by id under a root view and stores them in the dialog;
 * unbind sets them back to null. The one-argument constructor uses the window's decor view as the
 * root, so the content view must already be set when it runs.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class AudioMenuDialog_ViewBinding implements Unbinder {
    private AudioMenuDialog target;

    public AudioMenuDialog_ViewBinding(AudioMenuDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public AudioMenuDialog_ViewBinding(AudioMenuDialog target, View source) {
        this.target = target;

        target.speakerAddioTextView = Utils.findRequiredViewAsType(source, R.id.speaker_audio_textview, "field 'speakerAddioTextView'", TextView.class);
        target.disableAudioTextview = Utils.findRequiredViewAsType(source, R.id.disable_audio_textview, "field 'disableAudioTextview'", TextView.class);
    }

    @Override
    public void unbind() {
        AudioMenuDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.speakerAddioTextView = null;
        target.disableAudioTextview = null;
    }
}
