/*
 * Collects finger strokes into ArrowPath objects and draws them. Kept arrows live in arrowPaths
 * and are baked into one shared Path, while the stroke in progress is drawn segment by segment
 * from its own points. On up, the stroke is judged by how far its release point lies from its
 * first point. It is then either appended to the list and the Path and reported, or discarded.
 * setArrowPaths only swaps the list, so refresh must follow to rebuild the Path, and then a redraw
 * is needed to show it.
 */
package com.dranonix.art.generator.effectmovepic.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws motion arrows. A touch stroke (down, moves, up) becomes an ArrowPath of its points; a
 * stroke longer than ArrowPath.MIN_DISTANCE is kept and handed to the listener, a shorter one is
 * dropped. Each arrow is drawn as its line with a head at its last point.
 */
public class ArrowEditView extends View {
    private final List<ArrowPath> arrowPaths = new ArrayList<>();
    private final Path drawPath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrowPath current;
    private ArrowAddListener listener;

    public ArrowEditView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setListener(ArrowAddListener listener) {
        this.listener = listener;
    }

    /**
     * Does not touch drawPath, so without refresh the old arrows keep being drawn.
     */
    public void setArrowPaths(List<ArrowPath> paths) {
        arrowPaths.clear();
        arrowPaths.addAll(paths);
    }

    /** Rebuilds the drawn lines and heads from the arrows. */
    public void refresh() {
        // Resets first so that arrows are not drawn twice. It does not invalidate.
        drawPath.reset();
        for (ArrowPath arrow : arrowPaths) {
            addToPath(arrow);
        }
    }

    public void onTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down always starts a fresh stroke and discards any stroke left unfinished.
                current = new ArrowPath();
                current.addPoint(new PointF(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.addPoint(new PointF(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    break;
                }
                current.addPoint(new PointF(x, y));
                ArrowPath done = current;
                current = null;
                // Only the straight gap from the first point to the release point is measured. A
                // long stroke that ends back near its start is therefore dropped.
                if (ArrowPath.distance(done.pointFList.get(0), new PointF(x, y)) > ArrowPath.MIN_DISTANCE) {
                    arrowPaths.add(done);
                    // Appends to the existing Path instead of rebuilding it, because earlier
                    // arrows are already in it.
                    addToPath(done);
                    if (listener != null) {
                        listener.onArrowAdded(done);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        // Every event triggers a redraw, so the in-progress stroke follows the finger.
        invalidate();
    }

    public void release() {
        listener = null;
        arrowPaths.clear();
        drawPath.reset();
    }

    private void addToPath(ArrowPath arrow) {
        List<PointF> points = arrow.pointFList;
        // A stroke with fewer than two points has no direction for a head, so it is skipped.
        if (points == null || points.size() < 2) {
            return;
        }
        drawPath.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            drawPath.lineTo(points.get(i).x, points.get(i).y);
        }
        PointF end = points.get(points.size() - 1);
        int beforeIndex = points.size() - 2;
        // Walks back past points equal to the end, which happens when the up point repeats the
        // last move point, so the head's direction comes from a distinct point. It stops at index
        // 0. Example: points A, B, C, C give before = B.
        while (beforeIndex > 0 && points.get(beforeIndex).equals(end.x, end.y)) {
            beforeIndex--;
        }
        PointF before = points.get(beforeIndex);
        // atan2 gives the stroke's final direction. If every point is equal, the angle is 0 and
        // the head points along +x.
        double angle = Math.atan2(end.y - before.y, end.x - before.x);
        // Each barb is turned 0.8 pi (144 degrees) from the direction, so both barbs point
        // backwards. For angle 0 and length 30, the barb ends sit about (-24.3, +17.6) and (-24.3,
        // -17.6) from the tip.
        for (double side : new double[]{Math.PI * 0.8, -Math.PI * 0.8}) {
            drawPath.moveTo(end.x, end.y);
            drawPath.lineTo(end.x + (float) (30 * Math.cos(angle + side)), end.y + (float) (30 * Math.sin(angle + side)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(drawPath, paint);
        // The live stroke has no head. It gets one only after it is kept and added to drawPath.
        if (current != null && current.pointFList.size() > 1) {
            List<PointF> points = current.pointFList;
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, paint);
            }
        }
    }

    public interface ArrowAddListener {
        void onArrowAdded(ArrowPath path);
    }
}
