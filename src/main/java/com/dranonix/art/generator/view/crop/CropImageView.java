/*
 * The constructor fits a frame of the chosen ratio inside the view, less a 16dp margin. The
 * picture is read on a worker thread and placed in a block posted back, either filling the frame
 * or at a saved placement. Pans and zooms change the placement matrix, keepFrameCovered shifts it
 * back over the frame after each change, and getCropRect maps the frame through the inverse
 * matrix. Touches are ignored until the picture is read and setActive(true) is called.
 */
package com.dranonix.art.generator.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.image.ImageUtils;

import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.dranonix.art.generator.utils.CropRect;
import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

/**
 * One page of the crop screen: the picture under a frame of the chosen ratio. The picture is moved
 * with one finger and zoomed with two, and always covers the frame; what lies in the frame is the
 * crop. The placement (getMatrix) maps pixels of the displayed picture to this view.
 */
public class CropImageView extends View {

    /** Told once the picture was read (or could not be). */
    public interface CropListener {
        void onImageLoaded();
    }

    /** Width over height of the frame for each ratio index: 3:4, 1:1, 9:16, 4:3, 16:9. */
    private static final float[] ASPECTS = {3f / 4f, 1f, 9f / 16f, 4f / 3f, 16f / 9f};
    private static final float MAX_SCALE = 5f;

    private final String imagePath;
    private final CropListener listener;
    private final RectF frame = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private int imageW;
    private int imageH;
    private float baseScale = 1f;
    private float scale = 1f;
    private float[] pendingMatrix;
    private float pendingScale;
    private boolean loaded;
    private boolean released;
    private boolean active;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, String imagePath, boolean isGif, float aspect, int viewW, int viewH,
                         int aspectType, CropListener listener) {
        super(context);
        this.imagePath = imagePath;
        this.listener = listener;
        // An aspectType outside 0..4 falls back to the 3:4 frame.
        float frameAspect = aspectType >= 0 && aspectType < ASPECTS.length ? ASPECTS[aspectType] : ASPECTS[0];
        int margin = DisplayUtils.dp2px(16);
        CropRect fit = ImageUtils.fitRectToAspect(viewW - 2 * margin, viewH - 2 * margin, frameAspect);
        // fit is measured inside the inset area, so the margin is added back to both corners. The
        // frame is set only here.
        frame.set(margin + fit.x, margin + fit.y, margin + fit.x + fit.width, margin + fit.y + fit.height);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        ThreadUtils.execute(() -> load(Math.max(1, viewW), Math.max(1, viewH)));
    }

    /** Reads a picture of about the view's size (EXIF rotation applied) and its full size. */
    private void load(int viewW, int viewH) {
        BitmapFactory.Options options = ActivityBitmapUtils.getBitmapOptions(imagePath, 0);
        Bitmap decoded = ActivityBitmapUtils.loadScaledBitmap(imagePath, viewW, viewH);
        ThreadUtils.post(() -> {
            // If release ran while the read was still going, the new bitmap is recycled and the
            // listener is never told.
            if (released) {
                ActivityBitmapUtils.recycleBitmap(decoded);
                return;
            }
            // A failed read leaves the view empty and unloaded, but the listener is still told.
            if (decoded != null && options.outWidth > 0 && options.outHeight > 0) {
                bitmap = decoded;
                imageW = options.outWidth;
                imageH = options.outHeight;
                // baseScale is the smallest zoom at which the picture covers the frame on both
                // axes. A 4000x3000 picture in a 600x800 frame gives max(0.15, 0.267) = 0.267, so
                // its width overflows the frame.
                baseScale = Math.max(frame.width() / imageW, frame.height() / imageH);
                loaded = true;
                // A placement given to setMatrixState before the read finished is applied now, in
                // place of the centred default.
                if (pendingMatrix != null) {
                    setMatrixState(pendingScale, pendingMatrix);
                } else {
                    // Fills the frame, centred.
                    imageMatrix.setScale(baseScale, baseScale);
                    imageMatrix.postTranslate(frame.centerX() - imageW * baseScale / 2f,
                            frame.centerY() - imageH * baseScale / 2f);
                    scale = 1f;
                }
                invalidate();
            }
            if (listener != null) {
                listener.onImageLoaded();
            }
        });
    }

    /** Puts the picture back where an earlier crop left it (values of Matrix.getValues). */
    public void setMatrixState(float scale, float[] values) {
        if (values == null || values.length < 9) {
            return;
        }
        // Before the read, imageW and imageH are still 0, so keepFrameCovered cannot work yet.
        // load applies the kept values later.
        if (!loaded) {
            pendingScale = scale;
            pendingMatrix = values;
            return;
        }
        imageMatrix.setValues(values);
        this.scale = scale;
        keepFrameCovered();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void release() {
        released = true;
        // Clearing loaded stops touches and makes getCropRect return null. Setting released makes
        // a read still running throw its bitmap away.
        loaded = false;
        ActivityBitmapUtils.recycleBitmap(bitmap);
        bitmap = null;
    }

    /** The placement of the picture: displayed-picture pixels to view pixels. */
    @Override
    public Matrix getMatrix() {
        return imageMatrix;
    }

    public float getScale() {
        return scale;
    }

    /** The part of the picture inside the frame, in pixels of the displayed picture; null until it is read. */
    public CropRect getCropRect() {
        if (!loaded) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!imageMatrix.invert(inverse)) {
            return null;
        }
        RectF rect = new RectF(frame);
        inverse.mapRect(rect);
        // The frame, mapped into picture pixels, is cut to the picture's bounds. While the picture
        // covers the frame the whole mapped frame is kept; if the two do not overlap at all, the
        // result is null.
        if (!rect.intersect(0, 0, imageW, imageH)) {
            return null;
        }
        return new CropRect(rect.left, rect.top, rect.width(), rect.height());
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The zoom is clamped to 1..5 and the factor is recomputed from it, so at a limit the
        // matrix scales only by what is left. At scale 4.8, a pinch factor of 1.2 targets 5 and
        // scales by about 1.04.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepFrameCovered();
    }

    /** Moves the picture back so that it covers the whole frame. */
    private void keepFrameCovered() {
        RectF shown = new RectF(0, 0, imageW, imageH);
        imageMatrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        // Per axis only one side is corrected, with left or top checked first. When the picture is
        // at least as large as the frame, this closes the gap exactly: shown.left 120 against
        // frame.left 100 gives dx -20.
        if (shown.left > frame.left) {
            dx = frame.left - shown.left;
        } else if (shown.right < frame.right) {
            dx = frame.right - shown.right;
        }
        if (shown.top > frame.top) {
            dy = frame.top - shown.top;
        } else if (shown.bottom < frame.bottom) {
            dy = frame.bottom - shown.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to other views.
        if (!active || !loaded) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int pointer = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to one that stays down: index 1 if pointer 0
                // lifted, else index 0. This keeps the next move from jumping.
                int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && pointer == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger outside a pinch pans the picture. The last position is
                // still updated during a pinch, so a later pan starts from the finger.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            default:
                break;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix draw = new Matrix();
        // The bitmap was read smaller than the picture, so it is first scaled up to full picture
        // pixels, which are the units imageMatrix works in.
        draw.setScale(imageW / (float) bitmap.getWidth(), imageH / (float) bitmap.getHeight());
        draw.postConcat(imageMatrix);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, draw, paint);
        // Dims what is outside the frame and outlines the frame.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dp2px(1));
        canvas.drawRect(frame, paint);
        paint.setColor(Color.BLACK);
    }
}
