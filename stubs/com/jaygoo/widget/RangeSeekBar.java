// Stand-in for com.github.Jay-Goo:RangeSeekBar (RangeSeekBar, single-thumb use), which can't be had
// here. A track between min and max with one thumb: setProgress moves it, a drag moves it and
// snaps it to the nearest step (when steps are set) on release, and every move is reported to the
// listener. The tick-mark texts are drawn under the track. From XML it reads app:rsb_steps.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private float mMin = 0f;
    private float mMax = 100f;
    private int mSteps;
    private CharSequence[] mTickMarkTexts;
    private OnRangeChangedListener mListener;
    private final SeekBar mLeftSeekBar = new SeekBar();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        // Only rsb_steps is read here; the library also reads rsb_min, rsb_max, rsb_mode and its
        // other attributes from XML.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("rsb_steps".equals(attrs.getAttributeName(i))) {
                    mSteps = attrs.getAttributeIntValue(i, 0);
                }
            }
        }
        mLeftSeekBar.mProgress = mMin;
    }

    boolean isVertical() {
        return false;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /**
     * minInterval is ignored in this stub; the library keeps it as the least gap allowed between
     * the two thumbs.
     */
    public void setRange(float min, float max, float minInterval) {
        if (max <= min) {
            throw new IllegalArgumentException("setRange() max must be greater than min ! #max:" + max + " #min:" + min);
        }
        mMin = min;
        mMax = max;
        mLeftSeekBar.mProgress = clamp(mLeftSeekBar.mProgress);
        invalidate();
    }

    public void setProgress(float value) {
        mLeftSeekBar.mProgress = clamp(value);
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftSeekBar.mProgress, mMax, false);
        }
    }

    public void setTickMarkTextArray(CharSequence[] texts) {
        mTickMarkTexts = texts;
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidate();
    }

    public SeekBar getLeftSeekBar() {
        return mLeftSeekBar;
    }

    public float getMaxProgress() {
        return mMax;
    }

    public int getSteps() {
        return mSteps;
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    /** Track length and its start along the bar's axis. */
    private float trackStart() {
        return isVertical() ? getPaddingTop() + thumbRadius() : getPaddingLeft() + thumbRadius();
    }

    private float trackLength() {
        float size = isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(1f, size - 2 * thumbRadius());
    }

    private float thumbRadius() {
        return 10 * mDensity;
    }

    /** Position of a value along the track; a vertical bar has its minimum at the bottom. */
    private float positionOf(float value) {
        float fraction = (value - mMin) / (mMax - mMin);
        return isVertical() ? trackStart() + (1 - fraction) * trackLength() : trackStart() + fraction * trackLength();
    }

    private float valueAt(float position) {
        float fraction = Math.max(0f, Math.min(1f, (position - trackStart()) / trackLength()));
        if (isVertical()) {
            fraction = 1 - fraction;
        }
        return mMin + fraction * (mMax - mMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) (2 * thumbRadius() + (mTickMarkTexts != null ? 2 * mPaint.getTextSize() : 0));
        int w = isVertical() ? thickness + getPaddingLeft() + getPaddingRight() : (int) (200 * mDensity);
        int h = isVertical() ? (int) (200 * mDensity) : thickness + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cross = isVertical() ? getPaddingLeft() + thumbRadius() : getPaddingTop() + thumbRadius();
        float start = trackStart();
        float end = start + trackLength();
        float thumb = positionOf(mLeftSeekBar.mProgress);
        float minPos = positionOf(mMin);
        // Colours, stroke and text sizes are fixed here, while the library takes them from its
        // rsb_ attributes.
        mPaint.setStrokeWidth(4 * mDensity);
        mPaint.setColor(Color.LTGRAY);
        line(canvas, start, end, cross);
        mPaint.setColor(Color.rgb(0x5B, 0x8D, 0xEF));
        line(canvas, minPos, thumb, cross);
        mPaint.setColor(Color.WHITE);
        if (isVertical()) {
            canvas.drawCircle(cross, thumb, thumbRadius(), mPaint);
        } else {
            canvas.drawCircle(thumb, cross, thumbRadius(), mPaint);
        }
        if (mTickMarkTexts != null && mTickMarkTexts.length > 0 && !isVertical()) {
            mPaint.setColor(Color.GRAY);
            for (int i = 0; i < mTickMarkTexts.length; i++) {
                String text = String.valueOf(mTickMarkTexts[i]);
                float x = mTickMarkTexts.length == 1 ? start : start + trackLength() * i / (mTickMarkTexts.length - 1);
                canvas.drawText(text, x - mPaint.measureText(text) / 2, cross + thumbRadius() + 1.5f * mPaint.getTextSize(), mPaint);
            }
        }
    }

    private void line(Canvas canvas, float from, float to, float cross) {
        if (isVertical()) {
            canvas.drawLine(cross, from, cross, to, mPaint);
        } else {
            canvas.drawLine(from, cross, to, cross, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float position = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, true);
                }
                moveTo(valueAt(position));
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(valueAt(position));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float value = valueAt(position);
                if (mSteps > 0) {
                    float step = (mMax - mMin) / mSteps;
                    value = mMin + Math.round((value - mMin) / step) * step;
                }
                moveTo(value);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float value) {
        mLeftSeekBar.mProgress = clamp(value);
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftSeekBar.mProgress, mMax, true);
        }
    }
}
