package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Ends the expand of the code editor: the preview area is hidden once the editor fills the screen.
 */
class EditAiAbstractCodeExpandListener implements Animator.AnimatorListener {
    final EditAiAbstractCodeActivity activity;

    EditAiAbstractCodeExpandListener(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.binding.containLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
