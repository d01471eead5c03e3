/*
 * Describes a rectangle by its top-left position, its size and a rotation in degrees about its
 * centre, and keeps derived data in step. Every setter and scale rewrites the unrotated rectangle
 * fields and then calls updateBounds, which rotates the four corners and stores their axis-aligned
 * bounding box. Assigning the public fields directly does not refresh corners or bounds until one
 * of those methods runs.
 */
package com.prilaren.geometry;

import android.graphics.Matrix;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.common.BitmapUtil;

import java.util.Arrays;

public final class Area {
  public float x, y, width, height, rotation;
  @JsonIgnore
  public Matrix transform = new Matrix();
  // 控制点为
  // 0, 1, 2, 3
  public float[] corners = new float[8];
  public float boundsX, boundsY, boundsWidth, boundsHeight;
  @JsonIgnore
  private final float[] tmpCorners = new float[8];
  private static final Matrix tmp1 = new Matrix();
  private static final Matrix tmp2 = new Matrix();
  private static final Matrix tmp3 = new Matrix();

  /**
   * Corners are stored as x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
   * Example: x=0, y=0, width=20, height=10, rotation=90 rotates around (10,5), giving boundsX=5,
   * boundsY=-5, boundsWidth=10, boundsHeight=20.
   */
  private void updateBounds() {
    corners[0] = x;
    corners[1] = y;
    corners[2] = x + width;
    corners[3] = y;
    corners[4] = x + width;
    corners[5] = y + height;
    corners[6] = x;
    corners[7] = y + height;

    transform.reset();
    transform.setRotate(rotation, x + width / 2, y + height / 2);
    transform.mapPoints(corners);
    boundsX = BitmapUtil.minOf(corners[0], corners[2], corners[4], corners[6]);
    boundsY = BitmapUtil.minOf(corners[1], corners[3], corners[5], corners[7]);
    boundsWidth = BitmapUtil.maxOf(corners[0], corners[2], corners[4], corners[6]) - boundsX;
    boundsHeight = BitmapUtil.maxOf(corners[1], corners[3], corners[5], corners[7]) - boundsY;
  }

  public Area setRotation(float rotation) {
    this.rotation = rotation;
    updateBounds();
    return this;
  }

  /**
   * Scales only the unrotated rectangle about (centerX, centerY) and keeps the rotation. For
   * example, a 10x10 square at the origin scaled by 2 about (5,5) becomes x=-5, y=-5, width=20,
   * height=20.
   */
  public Area scale(float scaleX, float scaleY, float centerX, float centerY) {
    // 放缩后的角点
    // p(0)---p(1)
    //   |   |
    // p(3)---p(2)
    tmpCorners[0] = x;
    tmpCorners[1] = y;
    tmpCorners[2] = x + width;
    tmpCorners[3] = y;
    tmpCorners[4] = x + width;
    tmpCorners[5] = y + height;
    tmpCorners[6] = x;
    tmpCorners[7] = y + height;
    transform.reset();
    transform.setScale(scaleX, scaleY, centerX, centerY);
    transform.mapPoints(tmpCorners);
    x = tmpCorners[0];
    y = tmpCorners[1];
    width = tmpCorners[2] - x;
    height = tmpCorners[5] - y;

    updateBounds();
    return this;
  }

  public Area setPosition(float x, float y) {
    this.x = x;
    this.y = y;
    updateBounds();
    return this;
  }

  public Area setSize(float width, float height) {
    this.width = width;
    this.height = height;
    updateBounds();
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || Area.class != obj.getClass()) return false;
    final Area other = (Area) obj;
    // Only the five defining fields take part; corners, bounds and the transform are derived and
    // ignored.
    return BitmapUtil.floatEquals(other.x, x)
        && BitmapUtil.floatEquals(other.y, y)
        && BitmapUtil.floatEquals(other.width, width)
        && BitmapUtil.floatEquals(other.height, height)
        && BitmapUtil.floatEquals(other.rotation, rotation);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{x, y, width, height, rotation});
  }

  @Override
  public String toString() {
    return "Area{" +
        "x=" + x +
        ", y=" + y +
        ", width=" + width +
        ", height=" + height +
        ", r=" + rotation +
        '}';
  }

  public Area(Area other) {
    this.x = other.x;
    this.y = other.y;
    this.width = other.width;
    this.height = other.height;
    this.rotation = other.rotation;
    this.boundsX = other.boundsX;
    this.boundsY = other.boundsY;
    this.boundsWidth = other.boundsWidth;
    this.boundsHeight = other.boundsHeight;
    // The copied bounds are recomputed here, and the copy has its own transform and corner arrays.
    updateBounds();
  }

  public Area() {

  }
}
