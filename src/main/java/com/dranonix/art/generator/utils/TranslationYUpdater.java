/*
 * Applies each animated value of a ValueAnimator to the view's translationY.
 */
package com.dranonix.art.generator.utils;

import android.animation.ValueAnimator;
import android.view.View;

final class TranslationYUpdater implements ValueAnimator.AnimatorUpdateListener {

    final View view;

    TranslationYUpdater(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            if (view == null) {
                return;
            }
            // Parsing the value's text accepts any numeric type; a null view or unparsable value
            // just skips the frame.
            float value = Float.parseFloat(animation.getAnimatedValue().toString());
            view.setTranslationY(value);
        } catch (Exception ignore) {
        }
    }
}
