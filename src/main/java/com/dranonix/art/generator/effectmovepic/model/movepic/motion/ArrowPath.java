/*
 * Holds a drawn arrow as an ordered list of points and turns it into straight segments for hit
 * testing. Points come in through addPoint or transFromMarkPointList. getSegMarkPoint or
 * getSegMarkPointUnsplit then rebuild the shared segMarkPoint list from those points, and
 * nearDistance and nearPoint measure a touch against the segments. Both getters clear and refill
 * the same list, so a list returned earlier changes on the next call.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class ArrowPath {
    private static final String TAG = "ArrowPath";
    //箭头路径
    public List<PointF> pointFList = new ArrayList<>();
    /**
     * Segment cache shared by both segment getters; addPoint resets it to null after every new
     * point.
     */
    public List<MarkPointF> segMarkPoint;

    public static float distance(PointF anchor, PointF p) {
        float xDiff = anchor.x - p.x;
        float yDiff = anchor.y - p.y;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    //最短距离计算公式
    public static double pointToSegDist(double x, double y, double x1, double y1, double x2, double y2) {
        // Dot product of (point - start) with (end - start). Zero or less means the projection
        // falls at or before the start, so the start is nearest. A zero-length segment also ends
        // here, which avoids dividing by d2 = 0.
        double cross = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (cross <= 0) {
            return Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
        }
        double d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        // A dot product of at least the squared length means the projection is past the end.
        // Otherwise r lies in (0,1) and picks the foot of the perpendicular: point (5,3) against
        // (0,0)-(10,0) gives r=0.5, foot (5,0), distance 3.
        if (cross >= d2) {
            return Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
        }
        double r = cross / d2;
        double px = x1 + (x2 - x1) * r;
        double py = y1 + (y2 - y1) * r;
        return Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
    }

    /**
     * Each MarkPoint becomes its own two-point path from start to end; null or empty input yields
     * a new empty list.
     */
    public static List<ArrowPath> transFromMarkPointList(List<MarkPoint> markPoints) {
        if (markPoints == null || markPoints.size() == 0) {
            return new ArrayList<>();
        }
        List<ArrowPath> results = new ArrayList<>();
        for (int i = 0; i < markPoints.size(); i++) {
            MarkPoint markPoint = markPoints.get(i);
            ArrowPath arrowPath = new ArrowPath();
            arrowPath.addPoint(new PointF(markPoint.start.x, markPoint.start.y));
            arrowPath.addPoint(new PointF(markPoint.end.x, markPoint.end.y));
            results.add(arrowPath);
        }
        return results;
    }

    public void addPoint(PointF pointF) {
        if (pointFList == null) {
            pointFList = new ArrayList<>(100);
        }
        pointFList.add(pointF);
        //每次有新数据刷新，都对结果集清空一下
        segMarkPoint = null;
    }

    //获取片段化后的箭头数据
    @JsonIgnore
    public synchronized List<MarkPointF> getSegMarkPoint() {
        if (segMarkPoint != null) {
            segMarkPoint.clear();
        } else {
            segMarkPoint = new ArrayList<>();
        }
        if (pointFList == null || pointFList.size() == 0) {
            return segMarkPoint;
        } else if (pointFList.size() == 1) {
            return segMarkPoint;
        }
        // Fewer than two points give no segments; the anchor is the start of the segment being
        // built.
        PointF anchor = pointFList.get(0);

        if (pointFList.size() == 2) {
            PointF p2 = pointFList.get(1);
            MarkPointF markPointF = new MarkPointF(anchor, p2);
            List<MarkPointF> segs = MarkPointF.getSegMarkPoint(markPointF);
            segMarkPoint.addAll(segs);
            return segMarkPoint;
        }

        // A middle point farther than MIN_SEG_LENGTH from the anchor closes a segment, which is
        // then halved. A near point whose successor is far closes a short, unsplit segment, and a
        // point with both near is skipped. For (0,0),(30,0),(100,0): 30 is near but 100 is far, so
        // (0,0)-(30,0) is added; the tail (30,0)-(100,0), of length 70, is then halved into two
        // pieces of 35.
        for (int i = 1; i < pointFList.size() - 1; i++) {
            PointF p1 = pointFList.get(i);
            PointF p2 = pointFList.get(i + 1);
            double d1 = Math.sqrt(Math.pow(p1.x - anchor.x, 2) + Math.pow(p1.y - anchor.y, 2));
            double d2 = Math.sqrt(Math.pow(p2.x - anchor.x, 2) + Math.pow(p2.y - anchor.y, 2));
            if (d1 > MIN_SEG_LENGTH) {
                MarkPointF markPointF = new MarkPointF(anchor, p1);
                List<MarkPointF> segs = MarkPointF.getSegMarkPoint(markPointF);
                segMarkPoint.addAll(segs);
                anchor = p1;
            } else if (d2 > MIN_SEG_LENGTH) {
                segMarkPoint.add(new MarkPointF(anchor, p1));
                anchor = p1;
            }
        }
        // Reference check: unless the last point already became the anchor, the remainder up to it
        // is added and split.
        if (anchor != pointFList.get(pointFList.size() - 1)) {
            MarkPointF markPointF = new MarkPointF(anchor, pointFList.get(pointFList.size() - 1));
            List<MarkPointF> segs = MarkPointF.getSegMarkPoint(markPointF);
            segMarkPoint.addAll(segs);
        }
        return segMarkPoint;
    }

    //获取片段化后的箭头数据
    @JsonIgnore
    public List<MarkPointF> getSegMarkPointUnsplit() {
        if (segMarkPoint != null) {
            segMarkPoint.clear();
        } else {
            segMarkPoint = new ArrayList<>();
        }
        // Links each point that is at least MIN_SEG_LENGTH from the anchor, without halving.
        // hasAddTail records whether the last point closed a segment; if not, the rest up to it is
        // appended. So (0,0),(10,0) still yields one segment of length 10, and a single point
        // yields a zero-length segment.
        boolean hasAddTail = false;
        if (pointFList == null || pointFList.size() == 0) {
            return segMarkPoint;
        }
        PointF anchor = pointFList.get(0);
        for (int i = 1; i < pointFList.size(); i++) {
            PointF pointF = pointFList.get(i);
            if (Math.sqrt(Math.pow(pointF.x - anchor.x, 2) + Math.pow(pointF.y - anchor.y, 2)) < MIN_SEG_LENGTH) {
                continue;
            }
            segMarkPoint.add(new MarkPointF(anchor, pointF));
            anchor = pointF;
            if (i == pointFList.size() - 1) {
                hasAddTail = true;
            }
        }
        if (!hasAddTail) {
            segMarkPoint.add(new MarkPointF(anchor, pointFList.get(pointFList.size() - 1)));
        }
        return segMarkPoint;
    }

    @JsonIgnore
    public double nearDistance(Point point, boolean needFast, float scale) {
        if (pointFList == null || pointFList.size() == 0) {
            return 0;
        }

        //接近度
        double closest = Double.MAX_VALUE;
        try {
            double nearDistance;
            // With needFast, returns the first segment within MIN_DISTANCE / scale instead of
            // scanning for the minimum. An exception leaves the smallest distance seen so far, or
            // Double.MAX_VALUE if none was seen.
            List<MarkPointF> markPointFS = getSegMarkPoint();
            for (int i = 0; i < markPointFS.size(); i++) {
                MarkPointF markPointF = markPointFS.get(i);
                nearDistance = pointToSegDist(point.x, point.y,
                        markPointF.start.x, markPointF.start.y,
                        markPointF.end.x, markPointF.end.y);
                if (nearDistance < MIN_DISTANCE / scale && needFast) {
                    return nearDistance;
                } else {
                    if (closest > nearDistance) {
                        closest = nearDistance;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "nearDistance: ", e);
        }
        return closest;
    }

    /**
     * Near means a distance under MIN_DISTANCE / scale: scale 2 gives a threshold of 20, and a
     * scale of 0 makes the threshold infinite.
     */
    @JsonIgnore
    public boolean nearPoint(Point point, float scale) {
        // NaN 时使用默认缩放
        if (Float.isNaN(scale)) {
            scale = 1f;
        }

        if (pointFList == null || pointFList.size() == 0) {
            return false;
        }

        //接近度
        double closest = nearDistance(point, true, scale);
        if (closest < MIN_DISTANCE / scale) {
            return true;
        }
        return false;
    }

    /**
     * MIN_DISTANCE is the touch tolerance before dividing by scale. MIN_SEG_LENGTH is both the
     * longest piece that splitting leaves and the gap below which points are skipped.
     */
    public static final int MIN_DISTANCE = 40;
    public static final int MIN_SEG_LENGTH = 60;
}
