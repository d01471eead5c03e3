/*
 * Mutable float point with exact equality: equals compares both coordinates with ==, so a NaN
 * coordinate never matches. hashCode XORs their raw bit patterns, and toString joins them with an
 * x, as in 1.5x2.0.
 */
package com.prilaren.geometry;

public final class PointF2 {
  private float x, y;

  public PointF2(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float getY() {
    return y;
  }

  public float getX() {
    return x;
  }

  public void setY(float y) {
    this.y = y;
  }


  public void setX(float x) {
    this.x = x;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (this == o) {
      return true;
    }
    if (o instanceof PointF2) {
      PointF2 p = (PointF2) o;
      return x == p.x && y == p.y;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Float.floatToIntBits(x) ^ Float.floatToIntBits(y);
  }

  @Override
  public String toString() {
    return x + "x" + y;
  }
}
