/*
 * Sets the prompt panel visible as soon as its show animation starts, so the panel is drawn from
 * the animation's first frame onwards and is not hidden while it slides.
 */
package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the prompt panel visible as it starts sliding up.
 */
final class PromptPanelShowListener extends AnimatorListenerAdapter {
    final AiDreamLexiconActivity activity;

    PromptPanelShowListener(AiDreamLexiconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.binding.rlPromptPanel.setVisibility(View.VISIBLE);
    }
}
