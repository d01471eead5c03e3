package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

class EditAiAbstractCodeAnimatorListener implements Animator.AnimatorListener {
    final EditAiAbstractCodeActivity activity;

    EditAiAbstractCodeAnimatorListener(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The preview area is made visible at start so the fade in the update listener can be seen.
        activity.binding.containLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the animation ends, the keyboard placeholder is shrunk to a height of 1.
        ViewGroup.LayoutParams lp = activity.binding.placeholderView.getLayoutParams();
        lp.height = 1;
        activity.binding.placeholderView.setLayoutParams(lp);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
