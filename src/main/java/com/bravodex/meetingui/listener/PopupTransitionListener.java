/*
 * Implements every Transition.TransitionListener callback as an empty default, so an implementer
 * overrides only the ones it needs. With no abstract method left, it cannot be written as a
 * lambda.
 */
package com.bravodex.meetingui.listener;

import android.transition.Transition;

public interface PopupTransitionListener extends Transition.TransitionListener {

    @Override
    default void onTransitionStart(Transition transition) {

    }

    @Override
    default void onTransitionEnd(Transition transition) {

    }

    @Override
    default void onTransitionCancel(Transition transition) {

    }

    @Override
    default void onTransitionPause(Transition transition) {

    }

    @Override
    default void onTransitionResume(Transition transition) {

    }

}
