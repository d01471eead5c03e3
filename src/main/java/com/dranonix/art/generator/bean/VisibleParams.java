/*
 * Holds an item's display state: its visible area, rx and ry, horizontal and vertical flip flags
 * and opacity, with equality and hashing over all six fields.
 */
package com.dranonix.art.generator.bean;

import com.prilaren.geometry.Area;

import java.util.Objects;

public class VisibleParams {
    private static final String TAG = "VisibleParam";

    public Area area;//可见区域
    public float rx, ry;
    public boolean hFlip, vFlip;
    public float opacity;

    public VisibleParams() {
        this.area = new Area();
        this.ry = 0.0f;
        this.rx = 0.0f;
        this.hFlip = vFlip = false;
        // New instances start fully opaque, at 100.
        this.opacity = 100.0f;
    }

    /**
     * Copies every field and builds a new Area from the source's, so the two objects never hold
     * the same Area reference; a null argument leaves this object unchanged.
     */
    public void copyValue(VisibleParams other) {
        if (other != null) {
            this.area = new Area(other.area);
            this.rx = other.rx;
            this.ry = other.ry;
            this.hFlip = other.hFlip;
            this.vFlip = other.vFlip;
            this.opacity = other.opacity;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check keeps subclasses unequal. Float.compare makes NaN equal to itself
        // and 0.0 unequal to -0.0.
        if (o == null || VisibleParams.class != o.getClass()) {
            return false;
        }
        VisibleParams that = (VisibleParams) o;
        return Float.compare(that.rx, rx) == 0 &&
                Float.compare(that.ry, ry) == 0 &&
                hFlip == that.hFlip &&
                vFlip == that.vFlip &&
                Float.compare(that.opacity, opacity) == 0 &&
                area.equals(that.area);
    }

    @Override
    public int hashCode() {
        return Objects.hash(area, rx, ry, hFlip, vFlip, opacity);
    }

    public VisibleParams(VisibleParams other) {
        if (other != null) {
            this.area = new Area(other.area);
            this.rx = other.rx;
            this.ry = other.ry;
            this.hFlip = other.hFlip;
            this.vFlip = other.vFlip;
            this.opacity = other.opacity;
        } else {
            // With null, only area is set; opacity stays at the float default of 0, not the 100
            // the no-arg constructor uses.
            this.area = new Area();
        }
    }
}
