/*
 * Keeps the user's freeze and eraser strokes and turns them, together with an optional subject
 * mask, into a bitmap the size of the canvas rectangle. render builds that bitmap by drawing the
 * mask (only in freeze mode 0) and then replaying every kept stroke in order, with eraser strokes
 * clearing pixels. reset caches the result in the overlay colour for display, and getFreezeData
 * renders a fresh copy on demand. Touches build the stroke in progress, which onDraw shows live
 * over the cached overlay. On up, the stroke is kept, the overlay is rebuilt and the listener is
 * told. setFreezeMode, setMaskBitmap and setCanvasRect call reset themselves; loadFreezes does
 * not.
 */
package com.dranonix.art.generator.effectmovepic.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.effectmovepic.model.movepic.motion.MotionHandleInter;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;
import com.dranonix.art.generator.utils.CropRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints the freeze mask. Each touch stroke is a list of TouchPointF (brush radius, edit type 0 =
 * freeze, 1 = eraser); freeze strokes add to the mask and eraser strokes remove from it. In freeze
 * mode 0 the subject mask from the cutout is the base of the mask; after a clear (modes 1 and 2)
 * there is no base. The mask is drawn as a translucent overlay, except in preview-only drawing.
 */
public class MovePicCanvasView extends View {
    private static final int OVERLAY = 0x664C8DFF;
    public MotionHandleInter touchHandler;
    public boolean previewOnly;
    private FreezeAddListener listener;
    /**
     * Kept strokes in drawing order. Order matters because an eraser stroke clears only what was
     * drawn before it, and a later freeze stroke paints back over an erased spot.
     */
    private final List<List<TouchPointF>> freezes = new ArrayList<>();
    private List<TouchPointF> stroke;
    private int freezeMode;
    /**
     * Stamped as editType on each new point; a value of 1 makes the stroke an eraser.
     */
    private int brushMode;
    /**
     * This is a diameter. Points store half of it as their radius, so 80 gives a radius of 40 and
     * a drawn width of 80.
     */
    private float brushSize = 80.0f;
    private Bitmap maskBitmap;
    private Bitmap overlay;
    private CropRect canvasRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MovePicCanvasView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setListener(FreezeAddListener listener) {
        this.listener = listener;
    }

    /**
     * Does not rebuild the overlay, so call reset afterwards for the loaded strokes to show.
     */
    public void loadFreezes(List<List<TouchPointF>> strokes) {
        freezes.clear();
        if (strokes != null) {
            freezes.addAll(strokes);
        }
    }

    public void setFreezeMode(int freezeMode) {
        this.freezeMode = freezeMode;
        reset();
    }

    public void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
    }

    public float getBrushSize() {
        return brushSize;
    }

    /**
     * Affects only points added afterwards. A stroke's width comes from its first point, so
     * changing the size mid-stroke does not change that stroke.
     */
    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        reset();
    }

    public void setCanvasRect(CropRect canvasRect) {
        this.canvasRect = canvasRect;
        reset();
        invalidate();
    }

    /** Drops the stroke being drawn; it is neither kept nor reported. */
    public void cancelStroke() {
        // touchHandler is not told and still receives whatever events follow.
        stroke = null;
        invalidate();
    }

    /** Removes every stroke. */
    public void clearFreeze() {
        freezes.clear();
        stroke = null;
        reset();
    }

    /** Redraws the overlay from the base and the kept strokes. */
    public void reset() {
        // Recycles the old bitmap before replacing it. overlay becomes null when render cannot
        // size a bitmap.
        if (overlay != null) {
            overlay.recycle();
        }
        overlay = render(OVERLAY);
    }

    /** The mask at canvas size: in the overlay colour when tinted, else opaque white where frozen. */
    public Bitmap getFreezeData(boolean tinted) {
        // Each call allocates a new bitmap that the caller must manage, or returns null when the
        // canvas rectangle is missing or empty. With white, frozen pixels are opaque white, and
        // erased or untouched pixels are transparent.
        return render(tinted ? OVERLAY : Color.WHITE);
    }

    public void onTouch(MotionEvent event, float x, float y) {
        PointF point = new PointF(x, y);
        boolean inside = x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new ArrayList<>();
                // Brush size and mode are read per point, so each point records the values current
                // when it arrived.
                stroke.add(new TouchPointF(point, brushSize / 2.0f, brushMode));
                if (touchHandler != null) {
                    touchHandler.onDown(point, event, inside, inside);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.add(new TouchPointF(point, brushSize / 2.0f, brushMode));
                }
                if (touchHandler != null) {
                    touchHandler.onMove(point, event, inside);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The handler receives every up, even one that ends no stroke.
                if (touchHandler != null) {
                    touchHandler.onUp(point, event);
                }
                if (stroke == null) {
                    break;
                }
                stroke.add(new TouchPointF(point, brushSize / 2.0f, brushMode));
                List<TouchPointF> done = stroke;
                stroke = null;
                // The same list object is both stored and handed to the listener.
                freezes.add(done);
                // Rebuilds the whole overlay from scratch so the new stroke, including any
                // erasing, is included.
                reset();
                if (listener != null) {
                    listener.onFreezeAdded(done, freezeMode);
                }
                break;
        }
        invalidate();
    }

    public void release() {
        listener = null;
        touchHandler = null;
        if (overlay != null) {
            overlay.recycle();
            overlay = null;
        }
    }

    private Bitmap render(int color) {
        // A missing or zero-sized rectangle yields null instead of an empty bitmap.
        if (canvasRect == null || canvasRect.wInt() <= 0 || canvasRect.hInt() <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(canvasRect.wInt(), canvasRect.hInt(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (freezeMode == 0 && maskBitmap != null && !maskBitmap.isRecycled()) {
            Paint maskPaint = new Paint();
            maskPaint.setColor(color);
            // The mask is stretched over the whole output, whatever its own size.
            canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, out.getWidth(), out.getHeight()), maskPaint);
        }
        for (List<TouchPointF> points : freezes) {
            drawStroke(canvas, points, color, true);
        }
        return out;
    }

    /** With canErase, an eraser stroke clears what is under it; else it is drawn in the colour. */
    private void drawStroke(Canvas canvas, List<TouchPointF> points, int color, boolean canErase) {
        if (points == null || points.isEmpty()) {
            return;
        }
        TouchPointF first = points.get(0);
        paint.setColor(color);
        // Every point of a stroke shares the first point's width and erase mode. CLEAR sets
        // covered pixels to transparent in the target bitmap.
        paint.setXfermode(canErase && first.editType == 1 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        paint.setStrokeWidth(first.radius * 2.0f);
        // The round cap makes this point a dot, so a stroke with a single point still marks the
        // mask.
        canvas.drawPoint(first.p.x, first.p.y, paint);
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine(points.get(i - 1).p.x, points.get(i - 1).p.y, points.get(i).p.x, points.get(i).p.y, paint);
        }
        // The paint is shared across calls, so the mode must not leak into the next stroke.
        paint.setXfermode(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the drawing is skipped; strokes are still recorded and the overlay is kept up to
        // date.
        if (previewOnly) {
            return;
        }
        if (overlay != null && !overlay.isRecycled()) {
            canvas.drawBitmap(overlay, 0, 0, null);
        }
        if (stroke != null) {
            // canErase is false here, so a live eraser stroke is shown in a separate preview
            // colour instead of clearing pixels of the screen canvas. It erases only once it is
            // kept and rendered.
            drawStroke(canvas, stroke, brushMode == 1 ? 0x66FFFFFF : OVERLAY, false);
        }
    }

    public interface FreezeAddListener {
        void onFreezeAdded(List<TouchPointF> path, int mode);
    }
}
