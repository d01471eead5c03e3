package com.dranonix.art.generator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's backdrop: the background image, and once started the particle image drifting and
 * pulsing over it. The activity owns the bitmaps and recycles them after release().
 */
public class ParticleView extends View {
    private Bitmap background;
    private Bitmap particles;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private final List<Runnable> afterDraw = new ArrayList<>();
    private ValueAnimator animator;
    private float phase;

    /**
     * Only the background and the first particle image are drawn; the text and button images are
     * shown by the activity's own views.
     */
    public ParticleView(Context context, Bitmap background, Bitmap particles, Bitmap particles2,
                        Bitmap text1, Bitmap text2, Bitmap button) {
        super(context);
        this.background = background;
        this.particles = particles;
    }

    /**
     * Starts the drift once; later calls keep the running animation.
     */
    public void startParticles() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            phase = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setParticleBitmaps(Bitmap particles, Bitmap text) {
        this.particles = particles;
        invalidate();
    }

    /**
     * Runs the task once the view has drawn its next frame.
     */
    public void runAfterDraw(Runnable task) {
        afterDraw.add(task);
        invalidate();
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        afterDraw.clear();
        background = null;
        particles = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        if (background != null && !background.isRecycled()) {
            paint.setAlpha(255);
            canvas.drawBitmap(background, null, bounds, paint);
        }
        if (animator != null && particles != null && !particles.isRecycled()) {
            paint.setAlpha((int) (128 + 127 * phase));
            bounds.offset(0, (int) (-getHeight() * 0.05f * phase));
            canvas.drawBitmap(particles, null, bounds, paint);
        }
        if (!afterDraw.isEmpty()) {
            List<Runnable> tasks = new ArrayList<>(afterDraw);
            afterDraw.clear();
            for (Runnable task : tasks) {
                post(task);
            }
        }
    }
}
