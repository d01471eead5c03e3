/*
 * Tints its image with one colour for each phase and spins it with the loading animation at a
 * constant speed. The phase and the animation are set independently of each other.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dranonix.art.generator.R;

/**
 * The queue screen's waiting picture: it turns while the task waits, in one colour per phase
 * (0 queued, 1 drawing, 2 enhancing).
 */
public class WaitAnimView extends ImageView {
    private static final int[] PHASE_COLORS = {Color.parseColor("#97AEFF"), Color.parseColor("#A685F8"), Color.parseColor("#CDE9E9")};

    public WaitAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPhase(0);
    }

    public void setPhase(int phase) {
        // The phase is clamped to 0..2, so -1 shows the queued colour and 5 shows the enhancing
        // one. SRC_IN keeps the image's shape and replaces its colour.
        setColorFilter(PHASE_COLORS[Math.max(0, Math.min(phase, PHASE_COLORS.length - 1))], PorterDuff.Mode.SRC_IN);
    }

    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }

    public void release() {
        clearAnimation();
    }
}
