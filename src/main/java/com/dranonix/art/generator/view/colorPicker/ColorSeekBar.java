/*
 * Draws a horizontal slider made of a rounded track and a bitmap thumb, and reports the thumb
 * position as a progress from 0 to 1 through ColorChangeListener. In normal mode the track shows a
 * startColor-to-endColor gradient, optionally over an opaque selectedColor fill. In hue mode it
 * shows a full hue strip with selectedColor laid over it at fillAlpha. All track geometry comes
 * from onSizeChanged, so setProgress and drawing depend on the view having been sized first.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.DisplayUtils;

public class ColorSeekBar extends View {
    private final Paint trackPaint = new Paint();
    private final Paint colorPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Path trackPath = new Path();
    private int startColor = Color.TRANSPARENT;
    private int endColor = Color.BLACK;
    private boolean overlayEnabled = false;
    /**
     * Used only in hue mode; normal mode draws the overlay fill at full alpha.
     */
    private int fillAlpha = 255;
    private int selectedColor = Color.WHITE;
    /**
     * Set in onSizeChanged: startX and trackRight are the track's ends, and trackTop and
     * trackBottom sit at 40% and 60% of the view height.
     */
    private float startX, trackTop, trackRight, trackBottom, trackWidth, trackHeight;
    private LinearGradient solidGradient;
    private LinearGradient hueGradient;
    private ColorChangeListener listener;
    /**
     * progress is kept between 0 and 1; thumbX and thumbY are the thumb centre in view pixels.
     */
    private float thumbX, thumbY, thumbSize, progress;
    private final Paint thumbPaint = new Paint();
    private boolean hueMode = false;
    private Context context;
    private int padding;
    private Bitmap thumbBitmap;

    public ColorSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Horizontal inset on both sides of the track, which is also subtracted when a touch x is
        // turned into progress.
        padding = DisplayUtils.dp2px(4);
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_adjust_pbar_slider2);
        // 初始化轨道画笔（背景）
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        // 初始化颜色画笔（填充）
        colorPaint.setAntiAlias(true);
        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setColor(selectedColor);
        // 初始化边框画笔
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);
        borderPaint.setColor(0xFFEEEEEE);
        thumbPaint.setAntiAlias(true);
    }

    /**
     * start is shown at the left end and end at the right; the change shows on the next draw
     * because onDraw builds solidGradient anew every time.
     */
    public void setColorRange(int start, int end) {
        startColor = start;
        endColor = end;
        invalidate();
    }

    public void setHueMode(boolean hueMode) {
        this.hueMode = hueMode;
        invalidate();
    }

    public void setOverlayEnabled(boolean mode) {
        this.overlayEnabled = mode;
        invalidate();
    }

    public void setListener(ColorChangeListener l) {
        this.listener = l;
    }

    public void setFillAlpha(float percent) {
        fillAlpha = ((int) (percent * 255));
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        colorPaint.setColor(selectedColor);
        invalidate();
    }

    /**
     * Reports fromUser false so listeners can tell it apart from a drag. With padding 12 and
     * trackWidth 388, p 0.5 puts thumbX at 206; onDraw later keeps the thumb within the track
     * bounds.
     */
    public void setProgress(float p) {
        progress = Math.min(1, Math.max(0, p));
        thumbX = trackWidth * p + padding;
        if (listener != null) {
            listener.onValueChanged(thumbX, p, false);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes the bitmap again if onDetachedFromWindow recycled it, so a reattached view can
        // still draw its thumb.
        if (thumbBitmap == null || thumbBitmap.isRecycled()) {
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_adjust_pbar_slider2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hueMode) {
            // 普通模式：底层纯色 + 圆角线性渐变 + 边框
            if (overlayEnabled) {
                // An opaque selectedColor is painted under the gradient, so where the gradient is
                // transparent, as with the default start colour, that colour shows through.
                colorPaint.setAlpha(255);
                canvas.drawPath(trackPath, colorPaint);
            }
            // Spans horizontally from startX to trackRight and is rebuilt on every draw to pick up
            // setColorRange changes.
            solidGradient = new LinearGradient(startX, trackTop, trackWidth + padding, trackHeight, startColor, endColor, Shader.TileMode.REPEAT);
            trackPaint.setShader(solidGradient);
            canvas.drawPath(trackPath, trackPaint);
            canvas.drawPath(trackPath, borderPaint);
        } else {
            // 色相模式：渐变 + 颜色叠加
            if (hueGradient == null) {
                // Built once and then reused, with one stop per degree of hue.
                int[] hueColors = new int[360];
                float[] positions = new float[360];
                for (int i = 0; i <= 359; i++) {
                    float p = i * 1f;
                    hueColors[i] = Color.HSVToColor(new float[]{p, 1f, 1f});
                    positions[i] = p * (1f / 360f);
                }
                hueGradient = new LinearGradient(startX, trackTop, trackWidth + padding, trackHeight, hueColors, positions, Shader.TileMode.REPEAT);
            }
            trackPaint.setShader(hueGradient);
            canvas.drawPath(trackPath, trackPaint);
            // fillAlpha 0 leaves a pure hue strip, and 255 covers it fully with selectedColor.
            colorPaint.setAlpha(fillAlpha);
            canvas.drawPath(trackPath, colorPaint);
        }
        // 指示符
        thumbX = Math.max(thumbX, padding + (thumbSize / 2f) - DisplayUtils.dp2px(3));
        thumbX = Math.min(thumbX, trackRight - thumbSize / 2f + DisplayUtils.dp2px(3));
        int bmpW = thumbBitmap.getWidth();
        int bmpH = thumbBitmap.getHeight();
        Rect src = new Rect(0, 0, bmpW, bmpH);
        RectF target = new RectF(thumbX - thumbSize / 2f, thumbY - thumbSize / 2f, thumbX + thumbSize / 2f, thumbY + thumbSize / 2f);
        canvas.drawBitmap(thumbBitmap, src, target, thumbPaint);
        trackPaint.setShader(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb is drawn at 1.5 times the bitmap width; the bitmap is decoded in the
        // constructor, so it is available here.
        thumbSize = thumbBitmap.getWidth() * 1.5f;
        // Until setProgress or a touch moves it, the thumb centre sits one view height from the
        // left edge, at the vertical middle.
        thumbX = h;
        thumbY = h / 2f;
        startX = padding;
        trackTop = h * 0.4f;
        trackRight = w - padding;
        trackBottom = h * 0.6f;
        trackWidth = trackRight - startX;
        trackHeight = trackBottom - trackTop;
        trackPath.reset();
        // A corner radius of half the track height makes rounded ends: in a 100 px tall view the
        // track spans 40 to 60, so its height is 20 and the radius 10.
        trackPath.addRoundRect(startX, trackTop, trackRight, trackBottom, trackHeight / 2f, trackHeight / 2f, Path.Direction.CCW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        thumbX = event.getX();
        // With padding 12 and trackWidth 388, a touch at x 206 gives 0.5; touches past either end
        // clamp to 0 or 1, while thumbX keeps the raw x until onDraw bounds it.
        progress = Math.min(1, Math.max(0, (thumbX - padding) / trackWidth));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // A drag begins with onTrackingStarted and then the first value; on DOWN the
                    // view redraws only when a listener is set.
                    listener.onTrackingStarted();
                    listener.onValueChanged(thumbX, progress, true);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onValueChanged(thumbX, progress, true);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // Ends with the final progress; no redraw is requested here.
                    listener.onTrackingStopped(progress);
                }
                break;
        }
        return true;
    }

    /**
     * For a drag, calls arrive as onTrackingStarted, then onValueChanged one or more times, then
     * onTrackingStopped. setProgress calls only onValueChanged, with fromUser false.
     */
    public interface ColorChangeListener {
        void onValueChanged(float thumbX, float progress, boolean fromUser);

        void onTrackingStopped(float progress);

        void onTrackingStarted();
    }
}
