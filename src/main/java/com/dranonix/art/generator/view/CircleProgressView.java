/*
 * Draws a circular progress ring from a full track arc and a progress arc, styled from XML
 * attributes. onMeasure fits a square arc area into the padded content box and, when two gradient
 * colors are set, puts a vertical linear gradient on the progress paint; onDraw then paints both
 * arcs. setProgressAnimated changes progress at once or through a ValueAnimator, and it calls the
 * CompletionListener when progress reaches 100.
 */
package com.dranonix.art.generator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dranonix.art.generator.R;

public class CircleProgressView extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private RectF arcBounds;
    private int progress;
    private int[] gradientColors;
    private ValueAnimator progressAnimator;
    private CompletionListener completionListener;


    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        // The dimension defaults 5 and 10 are raw pixels, used when the attribute is absent.
        trackPaint.setStrokeWidth(typedArray.getDimension(R.styleable.CircleProgressView_progressTrackWidth, 5));
        trackPaint.setColor(typedArray.getColor(R.styleable.CircleProgressView_progressTrackColor, Color.LTGRAY));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(typedArray.getDimension(R.styleable.CircleProgressView_progressWidth, 10));
        progressPaint.setColor(typedArray.getColor(R.styleable.CircleProgressView_progressColor, Color.BLUE));
        int start = typedArray.getColor(R.styleable.CircleProgressView_gradient_start, Color.WHITE);
        int end = typedArray.getColor(R.styleable.CircleProgressView_gradient_end, Color.WHITE);
        // A gradient is kept only when both ends differ from white, so an explicit white end turns
        // the gradient off; the shader itself is built in onMeasure.
        if (start != Color.WHITE && end != Color.WHITE) {
            gradientColors = new int[]{start, end};
        } else {
            gradientColors = null;
        }
        progress = typedArray.getInteger(R.styleable.CircleProgressView_progress, 0);
        typedArray.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Unlike the XML path, these colors are used even if they are white. The gradient runs
     * vertically from y 0 to y equal to the measured width and is mirrored beyond that.
     */
    public void setGradientColors(int start, int end) {
        gradientColors = new int[]{start, end};
        progressPaint.setShader(new LinearGradient(0, 0, 0,
                getMeasuredWidth(), gradientColors, null,
                Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress 进度百分比
     * @param animTime 动画时长
     */
    public void setProgressAnimated(int progress, long animTime) {
        // A zero or negative duration sets progress at once, and the listener fires only when the
        // new value is exactly 100.
        if (animTime <= 0) {
            this.progress = progress;
            invalidate();
            if (completionListener != null && this.progress == 100) {
                completionListener.onComplete();
            }
        } else {
            // A running animation is cancelled so that two animators do not write progress at
            // once; the new one starts from the last stored progress.
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            progressAnimator = ValueAnimator.ofInt(this.progress, progress);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Values below the current progress are dropped, so the ring only moves
                    // forward: animating from 80 to 40 accepts the first value, 80, and ignores
                    // the rest. The listener runs on each accepted update equal to 100.
                    if ((int) animation.getAnimatedValue() < CircleProgressView.this.progress) {
                        return;
                    }
                    CircleProgressView.this.progress = (int) animation.getAnimatedValue();
                    invalidate();
                    if (completionListener != null && CircleProgressView.this.progress == 100) {
                        completionListener.onComplete();
                    }
                }
            });
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(animTime);
            progressAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // Start angle 275 is 5 degrees clockwise past 12 o'clock. The sweep uses integer math, so
        // progress 33 gives 33 * 360 / 100 = 118 degrees, not 118.8.
        canvas.drawArc(arcBounds, 275, progress * 360 / 100, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The arc area is a square centered in the content box. For example, content 200 x 150
        // with strokes 5 and 10 gives a diameter of 150 - 10 = 140, left = paddingLeft + 30 and
        // top = paddingTop + 5; subtracting the float stroke truncates back to int.
        int diameter = contentWidth > contentHeight ? contentHeight : contentWidth;
        // 直径减去两支画笔中较粗的描边宽度
        Paint paint = trackPaint.getStrokeWidth() > progressPaint.getStrokeWidth() ? trackPaint : progressPaint;
        diameter -= paint.getStrokeWidth();
        int left = getPaddingLeft() + (contentWidth - diameter) / 2;
        int top = getPaddingTop() + (contentHeight - diameter) / 2;
        arcBounds = new RectF(left, top, left + diameter, top + diameter);

        // The shader is rebuilt on every measure pass so its span follows the current measured
        // width.
        if (gradientColors != null && gradientColors.length > 1) {
            progressPaint.setShader(new LinearGradient(0, 0, 0,
                    getMeasuredWidth(), gradientColors, null,
                    Shader.TileMode.MIRROR));
        }
    }

    public interface CompletionListener {
        void onComplete();
    }

}
