/*
 * Holds a straight segment between two integer points, with its length and the shortest distance
 * from a point to it.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.Point;

public  class  MarkPoint {
    private static final String TAG = "MarkPoint";
    public  Point start;
    public  Point end;
    public  boolean isSelected;

    /**
     * Clamped projection: a point before the start or past the end is measured to that endpoint,
     * and any other point by its perpendicular distance.
     */
    public static double pointToSegDist(double x, double y, double x1, double y1,
                                        double x2, double y2) {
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

   public  double calcDistance() {
        // Length by Pythagoras over the integer coordinates; a null start or end throws.
        double xDiff = Math.pow((end.x - start.x), 2);
        double yDiff = Math.pow((end.y - start.y), 2);
        return Math.sqrt(xDiff + yDiff);
    }

    public  double nearDistance(Point point) {
        return pointToSegDist(point.x, point.y, start.x, start.y, end.x, end.y);
    }

    @Override public String toString() {
        return "(" + start.x + "," + start.y + ")" +
                " - " + "(" + end.x + "," + end.y + ")" + " - ";
    }
}
