package com.dranonix.art.generator.view.colorPicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener for the slide-in animation in show; it keeps no controller reference and ignores
 * animation end.
 */
class NoOpAnimatorListener extends AnimatorListenerAdapter {

    NoOpAnimatorListener(ColorPickerController controller) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}
