/*
 * Integer width and height whose ordering and equality differ: compareTo ranks by width times
 * height, while equals needs both dimensions to match. So 2x8 and 4x4 compare as 0 yet are
 * unequal. compareTo casts its argument, so anything other than a Size throws ClassCastException.
 */
package com.prilaren.geometry;

import java.util.Arrays;

/**
 * 按像素面积比较大小
 */
public class Size implements Comparable {
  public int width, height;

  @Override
  public int compareTo(Object o) {
    final Size other = (Size) o;
    return Integer.compare(width * height, other.width * other.height);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    final Size other = (Size) obj;
    return width == other.width && height == other.height;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{width, height});
  }

  @Override
  public String toString() {
    return "Size{" +
        "width=" + width +
        ", height=" + height +
        '}';
  }

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public Size() {

  }
}
