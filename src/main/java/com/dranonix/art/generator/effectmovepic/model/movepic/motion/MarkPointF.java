/*
 * Holds a float segment between two PointF values. ArrowPath builds these, cuts long ones in half
 * until each piece is no longer than ArrowPath.MIN_SEG_LENGTH, and then measures touches against
 * them.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.PointF;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public  class  MarkPointF {
    private static final String TAG = "MarkPointF";
    public  PointF start;
    public  PointF end;

    /**
     * Leaves start and end null until they are set, and the other methods read both.
     */
    public MarkPointF() {
    }

    public MarkPointF(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }


    //将短的片段继续切割，要保证最后的片段都在mark范围内
    public static List<MarkPointF> getSegMarkPoint(MarkPointF markPointF) {
        // Recurses on the midpoint halves until each piece is at most MIN_SEG_LENGTH, keeping
        // start-to-end order: a segment of length 200 becomes 100+100, then four pieces of 50. The
        // two halves share the midpoint object, and the original endpoint objects are reused.
        List<MarkPointF> segs = new ArrayList<>();
        double d = markPointF.calcDistance();
        if (d <= ArrowPath.MIN_SEG_LENGTH) {
            segs.add(markPointF);
        } else {
            PointF midPointF = new PointF(markPointF.start.x + (markPointF.end.x - markPointF.start.x) / 2f,
                    markPointF.start.y + (markPointF.end.y - markPointF.start.y) / 2f);
            MarkPointF m1 = new MarkPointF(markPointF.start, midPointF);
            MarkPointF m2 = new MarkPointF(midPointF, markPointF.end);
            segs.addAll(getSegMarkPoint(m1));
            segs.addAll(getSegMarkPoint(m2));
        }
        return segs;
    }

    //最短距离计算公式
    public static double pointToSegDist(double x, double y, double x1, double y1,
                                        double x2, double y2) {
        // Outside the segment the nearer endpoint counts, and a zero-length segment returns the
        // distance to start before any division.
        double cross = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (cross <= 0)
            return Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));

        double d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        if (cross >= d2)
            return Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));

        double r = cross / d2;
        double px = x1 + (x2 - x1) * r;
        double py = y1 + (y2 - y1) * r;
        return Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));

    }

    /**
     * 计算片段的距离
     */
    @JsonIgnore
    public double calcDistance() {
        double xDiff = Math.pow((end.x - start.x), 2);
        double yDiff = Math.pow(((double) end.y - start.y), 2);
        return Math.sqrt(xDiff + yDiff);
    }

    /**
     * 计算点与片段的接近距离,方便判断是否在mark范围内
     */
    @JsonIgnore
    public double nearDistance(PointF point) {
        return pointToSegDist(point.x, point.y, start.x, start.y, end.x, end.y);
    }

    @Override public String toString() {
        return "(" + start.x + "," + start.y + ")" +
                " - " + "(" + end.x + "," + end.y + ")" + " - ";
    }
}
