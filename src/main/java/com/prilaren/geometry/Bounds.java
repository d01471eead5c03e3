/*
 * Plain mutable record of position, size, rotation and a minimum point, with no derived state.
 * copyFrom copies all seven values, and equality uses Float.compare on each, so two NaN fields
 * count as equal while 0.0 and -0.0 do not. hashCode is built from the same seven fields.
 */
package com.prilaren.geometry;

import android.graphics.Matrix;

import java.util.Objects;

public class Bounds {
  public float x, y, width, height, rotation;
  public float minX, minY;
  private final Matrix reusedMatrix1 = new Matrix();

  public void copyFrom(Bounds other) {
    x = other.x;
    y = other.y;
    width = other.width;
    height = other.height;
    rotation = other.rotation;
    minX = other.minX;
    minY = other.minY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || Bounds.class != o.getClass()) return false;
    Bounds bounds = (Bounds) o;
    return Float.compare(bounds.x, x) == 0 &&
        Float.compare(bounds.y, y) == 0 &&
        Float.compare(bounds.width, width) == 0 &&
        Float.compare(bounds.height, height) == 0 &&
        Float.compare(bounds.rotation, rotation) == 0 &&
        Float.compare(bounds.minX, minX) == 0 &&
        Float.compare(bounds.minY, minY) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(x, y, width, height, rotation, minX, minY);
  }

  public Bounds() {
  }
}
