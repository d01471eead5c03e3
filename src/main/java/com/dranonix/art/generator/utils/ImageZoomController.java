/*
 * Tracks pan and pinch-zoom of an image laid out centered in a view, keeping a pan/zoom matrix and
 * the four mapped image corners. initLayout must run first to fix the corner coordinates; after
 * that, onTouchDown, onSecondPointerDown and onTouchMove update the matrix from touch events and
 * damp moves that push an edge past its margin. The mapped corners also pass through the shared
 * MatrixPool edit matrices, and getMappedPoints rebuilds baseMatrix, whose scale shows how far the
 * user has zoomed. animateToFit then animates back to a zoom of at least 1 with edges inside the
 * margins, reporting through ZoomCallback.
 */
package com.dranonix.art.generator.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import app.image.ImageUtils;

import com.dranonix.art.generator.bean.EditMatrix;
import com.dranonix.art.generator.bean.MatrixPool;

import java.util.List;

public class ImageZoomController {

    private int imageWidth;
    private int imageHeight;
    public int viewWidth;
    public int viewHeight;
    /**
     * Gap between view and image on each side when the image is centered; negative when the image
     * is larger than the view.
     */
    private float marginX;
    private float marginY;
    /**
     * Focal point of the last touch, either the single finger or the midpoint of two fingers, and
     * the pivot for scaling.
     */
    private PointF lastTouch = new PointF();
    /**
     * User pan/zoom, applied to the corners before the pool edit matrices.
     */
    private Matrix matrix = new Matrix();
    /**
     * Rebuilt by getMappedPoints so that its scale is the mapped image width over the width the
     * pool matrices alone would give; a scale of 1 means not zoomed.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so index 0
     * is left, 1 is top, 2 is right and 5 is bottom.
     */
    private float[] originPoints;
    private float[] currentPoints;
    private ZoomCallback callback;
    private float centerX;
    private float centerY;
    /**
     * Finger distance from the previous two-finger move; a one-finger move sets it to -1, so
     * pinching waits until onSecondPointerDown sets it again.
     */
    private float lastSpan;
    /**
     * When set, the margins grow to at least a quarter of the view width and a fifth of its
     * height.
     */
    private boolean strictBounds = false;
    /**
     * Part of the fling already applied, so each animation frame adds only the increment.
     */
    private float lastTranslateX = 0f, lastTranslateY = 0f;
    /**
     * Total correction that the fit animation applies.
     */
    private float flingX = 0f, flingY = 0f;
    private float baseScale = 0f;
    private float fitScale = 0f;
    /**
     * Cleared by any touch move; a running fit animation then pauses and skips onFitFinished.
     */
    private boolean settling = true;
    private ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 100.0f);
    private boolean touchEnabled = true;
    private boolean usePoolMatrices = true;

    /**
     * Predicts on a copy of the matrix where the corners land after scaling by fitScale around
     * lastTouch, then picks the translation that pulls any edge beyond its margin back to it; when
     * both opposite edges are out, the right or bottom rule wins because it is checked second. For
     * example, a baseScale of 0.5 gives a fitScale of 2. With no move and no scaling needed,
     * onFitFinished fires at once; otherwise a 500 ms decelerating animation drives the update
     * listener.
     */
    public void animateToFit() {
        if (originPoints == null) {
            return;
        }
        // A fresh animator each time, so listeners attached during an earlier run do not fire
        // again.
        animator.cancel();
        animator = ValueAnimator.ofFloat(0.0f, 100.0f);
        float[] values = new float[9];
        baseMatrix.getValues(values);
        baseScale = values[Matrix.MSCALE_Y];
        fitScale = 1f;
        if (baseScale < 1) fitScale = 1 / baseScale;
        float scale = fitScale;
        currentPoints = originPoints.clone();
        Matrix m = new Matrix(matrix);
        if (scale > 1)
            m.postScale(scale, scale, lastTouch.x, lastTouch.y);
        m.mapPoints(currentPoints);
        m.postScale(1 / scale, 1 / scale, lastTouch.x, lastTouch.y);
        float visualMarginX = marginX;
        float visualMarginY = marginY;
        if (strictBounds) {
            visualMarginX = Math.max(visualMarginX, viewWidth / 4f);
            visualMarginY = Math.max(visualMarginY, viewHeight / 5f);
        }
        float dx = 0, dy = 0;
        if (currentPoints[0] > visualMarginX)
            dx = visualMarginX - currentPoints[0];
        if (currentPoints[2] < viewWidth - visualMarginX)
            dx = viewWidth - visualMarginX - currentPoints[2];
        if (currentPoints[1] > visualMarginY)
            dy = visualMarginY - currentPoints[1];
        if (currentPoints[5] < viewHeight - visualMarginY)
            dy = viewHeight - visualMarginY - currentPoints[5];
        this.flingX = dx;
        this.flingY = dy;
        this.settling = true;
        boolean needTransform = dx != 0 || dy != 0 || scale > 1;
        if (!needTransform) {
            if (callback != null) callback.onFitFinished();
            return;
        }
        animator.setDuration(500);
        lastTranslateX = lastTranslateY = 0;
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        animator.start();
        animator.addListener(animatorListener);
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // 通知最终位置
            if (callback != null && settling) {
                callback.onFitFinished();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Each frame turns progress 0..100 into a fraction and moves the matrix by the part of
     * fraction times the fling not yet applied; when zooming in, it scales so the zoom relative to
     * the start grows linearly from 1 to fitScale, for example s = 1.5 at fraction 0.5 with
     * fitScale 2, pivoting at lastTouch shifted by the translation so far.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            if (animator.isPaused()) return;
            if (!settling) {
                animator.pause();
                return;
            }
            float fraction = value / 100f;
            float x = fraction * flingX;
            float y = fraction * flingY;
            matrix.postTranslate(x - lastTranslateX, y - lastTranslateY);
            if (fitScale > 1) {
                float s = (fitScale - 1) * fraction + 1;
                float baseScale = getBaseScale();
                // Divides out the zoom already gained since animateToFit, as read from baseMatrix
                // when it was last rebuilt, so the net scale tracks s instead of compounding.
                float ratio = s / (baseScale / ImageZoomController.this.baseScale);
                matrix.postScale(ratio, ratio, lastTouch.x + x, lastTouch.y + y);
            }
            currentPoints = originPoints.clone();
            matrix.mapPoints(currentPoints);
            callback.onMatrixChanged();
            lastTranslateX = x;
            lastTranslateY = y;
        }
    };

    /**
     * Composes the pool edit matrices in list order and returns their x scale; the result is 1
     * when pool matrices are off or the list is null.
     */
    public float getScale() {
        Matrix mMatrix = new Matrix();
        List<EditMatrix> matrixList = null;
        if (usePoolMatrices)
            matrixList = MatrixPool.getInstance().getMatrixList();
        if (null != matrixList) {
            for (EditMatrix editMatrix : matrixList) {
                mMatrix.preConcat(editMatrix.matrix);
            }
        }
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float[] getMappedPoints() {
        if (currentPoints == null) {
            return null;
        }

        // Recomputed from the origin corners on each call, so repeated calls do not compound.
        currentPoints = originPoints.clone();
        matrix.mapPoints(currentPoints);

        List<EditMatrix> matrixList = MatrixPool.getInstance().getMatrixList();
        if (null != matrixList && usePoolMatrices) {
            for (EditMatrix editMatrix : matrixList) {
                editMatrix.matrix.mapPoints(currentPoints);
            }
        }

        RectF imageRect = new RectF(
                currentPoints[0], currentPoints[1],
                currentPoints[2], currentPoints[5]);
        // imageWidth + 2 * marginX equals viewWidth, so the pivot is the view center; the matrix
        // scales by the rendered width over the truncated imageWidth times pool scale, then
        // recenters on the image rect. Example: a 1600-pixel-wide rect with imageWidth 800 and
        // pool scale 1 gives scale 2.
        baseMatrix.reset();
        float scale = imageRect.width() / (int) (imageWidth * getScale());
        baseMatrix.postScale(scale, scale,
                (imageWidth + marginX * 2) / 2, (imageHeight + marginY * 2) / 2);
        baseMatrix.postTranslate(imageRect.centerX() - (imageWidth + marginX * 2) / 2,
                imageRect.centerY() - (imageHeight + marginY * 2) / 2);
        return currentPoints;
    }

    public float getBaseScale() {
        float[] values = new float[9];
        baseMatrix.getValues(values);
        return values[Matrix.MSCALE_Y];
    }

    public void setCallback(ZoomCallback callback) {
        this.callback = callback;
    }

    public interface ZoomCallback {
        void onMatrixChanged();

        void onTouchStart();

        void onFitFinished();
    }

    /**
     * Runs only once: after originPoints is set, later calls are ignored even if sizes change. The
     * image starts centered with the matrix reset.
     */
    public void initLayout(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        if (originPoints != null)
            return;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        marginX = (viewWidth - imageWidth) / 2f;
        marginY = (viewHeight - imageHeight) / 2f;
        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;
        matrix.reset();

        originPoints = new float[]{
                marginX, marginY,
                marginX + imageWidth, marginY,
                marginX + imageWidth, marginY + imageHeight,
                marginX, marginY + imageHeight
        };

        currentPoints = originPoints.clone();
    }

    public void onTouchDown(MotionEvent event) {
        lastTouch = new PointF(event.getX(), event.getY());
    }

    /**
     * Every move clears settling, even when touch is disabled; more than two pointers are ignored,
     * and one finger pans only when the baseMatrix scale differs from 1 by at least 0.0005, that
     * is, when zoomed.
     */
    public void onTouchMove(MotionEvent event) {
        settling = false;
        if (!touchEnabled) return;
        if (callback != null) callback.onTouchStart();
        if (event.getPointerCount() > 2)
            return;

        if (event.getPointerCount() == 1) {
            float[] values = new float[9];
            baseMatrix.getValues(values);
            boolean isDefaultScale = Math.abs(values[Matrix.MSCALE_Y] - 1.0) < 0.0005;
            if (isDefaultScale) {
                return;
            }
        }

        float x = event.getX();
        float y = event.getY();
        float span = -1;
        // With two fingers the focal point is their midpoint and span is their distance, so pan
        // and pinch run together.
        if (event.getPointerCount() == 2) {
            x = (event.getX() + event.getX(1)) / 2f;
            y = (event.getY() + event.getY(1)) / 2f;
            span = ImageUtils.distance(event.getX(), event.getY(), event.getX(1), event.getY(1));
        }

        float dx = x - lastTouch.x;
        float dy = y - lastTouch.y;

        final RectF imageRect;
        if (originPoints == null) {
            imageRect = null;
        } else {
            float[] mappedPoints = getMappedPoints();
            imageRect = new RectF(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[5]);
        }

        // Clamps the step so the view center stays inside the image rect on both axes.
        if (imageRect.right + dx < centerX)
            dx = centerX - imageRect.right;
        else if (imageRect.left + dx > centerX)
            dx = centerX - imageRect.left;
        if (imageRect.bottom + dy < centerY)
            dy = centerY - imageRect.bottom;
        else if (imageRect.top + dy > centerY)
            dy = centerY - imageRect.top;

        float visualMarginX = marginX;
        float visualMarginY = marginY;
        if (strictBounds) {
            visualMarginX = Math.max(visualMarginX, viewWidth / 4f);
            visualMarginY = Math.max(visualMarginY, viewHeight / 5f);
        }

        // Rubber-band damping: the ratio is how far the edge would sit past its margin as a
        // fraction of the margin-to-center distance, and the step is scaled by (1 - ratio)^2.
        // Example: centerX 540, margin 270 and a left edge landing at 405 give ratio 0.5, so only
        // a quarter of the step is applied.
        float offsetXRatio = 0f, offsetYRatio = 0f;

        if (imageRect.left + dx > visualMarginX)
            offsetXRatio = (imageRect.left + dx - visualMarginX) / Math.abs(centerX - visualMarginX);
        if (imageRect.right + dx < viewWidth - visualMarginX)
            offsetXRatio = Math.abs(viewWidth - visualMarginX - (imageRect.right + dx)) / Math.abs(viewWidth - visualMarginX - centerX);
        if (imageRect.top + dy > visualMarginY)
            offsetYRatio = (imageRect.top + dy - visualMarginY) / Math.abs(centerY - visualMarginY);
        if (imageRect.bottom + dy < viewHeight - visualMarginY)
            offsetYRatio = Math.abs(viewHeight - visualMarginY - (imageRect.bottom + dy)) / Math.abs(viewHeight - visualMarginY - centerY);
        float[] newOffset = new float[]{
                (float) (Math.pow(Math.abs(1.0 - offsetXRatio), 2) * dx),
                (float) (Math.pow(Math.abs(1.0 - offsetYRatio), 2) * dy),
        };
        // The horizontal step is divided by the pool x scale from getScale, since the pool
        // matrices act after this matrix and would otherwise magnify the move.
        float translateX = newOffset[0] / getScale();
        // 纵向位移按编辑矩阵的纵向缩放换算
        Matrix poolMatrix = new Matrix();
        List<EditMatrix> matrixList = null;
        if (usePoolMatrices)
            matrixList = MatrixPool.getInstance().getMatrixList();
        if (null != matrixList) {
            for (EditMatrix editMatrix : matrixList) {
                poolMatrix.preConcat(editMatrix.matrix);
            }
        }
        float[] poolValues = new float[9];
        poolMatrix.getValues(poolValues);
        matrix.postTranslate(translateX, newOffset[1] / poolValues[Matrix.MSCALE_Y]);
        // Serves briefly as a 9-value buffer for the matrix values before being replaced by the
        // mapped corners.
        currentPoints = new float[9];
        if (span > 0 && lastSpan > 0) {
            float scale = span / lastSpan;
            matrix.getValues(currentPoints);
            // Keeps the matrix y scale within 0.5 to 8; for example, at 6 a span ratio of 1.5
            // would give 9, so the scale becomes 8/6.
            if (currentPoints[Matrix.MSCALE_Y] * scale > 8)
                scale = 8 / currentPoints[Matrix.MSCALE_Y];
            if (currentPoints[Matrix.MSCALE_Y] * scale < 0.5f)
                scale = 0.5f / currentPoints[Matrix.MSCALE_Y];

            matrix.postScale(scale, scale, x, y);
        }
        currentPoints = originPoints.clone();
        matrix.mapPoints(currentPoints);
        lastTouch.set(x, y);
        lastSpan = span;
    }

    /**
     * Seeds lastSpan and the focal midpoint when the second finger lands, so the first two-finger
     * move neither jumps nor skips the pinch.
     */
    public void onSecondPointerDown(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            lastSpan = ImageUtils.distance(event.getX(), event.getY(),
                    event.getX(1), event.getY(1));
            if (lastTouch != null && event.getPointerCount() == 2) {
                lastTouch.set((event.getX() + event.getX(1)) / 2f,
                        (event.getY() + event.getY(1)) / 2f);
            }
        }
    }
}
