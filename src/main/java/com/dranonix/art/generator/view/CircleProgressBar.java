/*
 * Draws a circular progress ring: a translucent full-circle track, with an arc in the progress
 * color on top whose sweep is progress out of 100. Both use the same round-capped stroke.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dranonix.art.generator.utils.DisplayUtils;

public class CircleProgressBar extends View {
    private int trackColor = Color.parseColor("#80000000");
    private int progressColor = Color.parseColor("#97AEFF");
    private float strokeWidth = DisplayUtils.dp2px(2.0F);
    private int maxProgress = 100;
    private int progress;
    private Paint paint;
    private float radius;
    private RectF oval;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Negative progress skips drawing entirely and leaves the view blank.
        if (progress < 0) {
            return;
        }

        // Radius and oval are computed on the first draw and then kept. The radius is inset by the
        // full stroke width so the stroke stays inside the view.
        if (radius == 0) {
            radius = getWidth() / 2f - strokeWidth;
        }

        if (oval == null) {
            oval = new RectF(
                    getWidth() / 2f - radius,
                    getHeight() / 2f - radius,
                    getWidth() / 2f + radius,
                    getHeight() / 2f + radius
            );
        }

        paint.setColor(trackColor);
        canvas.drawArc(oval, 0, 360f, false, paint);

        paint.setColor(progressColor);
        // Start angle 270 - 360 = -90 degrees is 12 o'clock and the sweep runs clockwise; for
        // example, progress 25 gives 25 / 100 * 360 = 90 degrees, a quarter ring ending at 3
        // o'clock.
        canvas.drawArc(oval, 270f - 360f, ((float) progress / maxProgress) * 360f, false, paint);
    }
}
