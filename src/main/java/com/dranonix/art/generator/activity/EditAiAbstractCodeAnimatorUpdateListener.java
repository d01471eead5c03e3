/*
 * On each animation frame, fades the code activity's preview area and sets the bottom area's
 * height to the animator's current integer value.
 */
package com.dranonix.art.generator.activity;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class EditAiAbstractCodeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EditAiAbstractCodeActivity activity;

    EditAiAbstractCodeAnimatorUpdateListener(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The preview area fades as the animation runs: fraction 0.25 gives alpha 0.75, reaching 0 at
        // the end.
        float percent = valueAnimator.getAnimatedFraction();
        activity.binding.containLayout.setAlpha(1.0f - percent);
        // The animator must produce Integer values; any other value type fails this cast.
        int value = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams lp = activity.binding.bottomAreaLayout.getLayoutParams();
        lp.height = value;
        // Reassigning the params makes the view lay out again at the new height.
        activity.binding.bottomAreaLayout.setLayoutParams(lp);
    }
}
