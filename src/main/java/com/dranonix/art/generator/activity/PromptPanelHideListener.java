package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Once the prompt panel has slid down, hides it and the mask over the page.
 */
final class PromptPanelHideListener extends AnimatorListenerAdapter {
    final AiDreamLexiconActivity activity;

    PromptPanelHideListener(AiDreamLexiconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.binding.rlPromptPanel.setVisibility(View.INVISIBLE);
        activity.binding.viewPanelMask.setVisibility(View.GONE);
    }
}
