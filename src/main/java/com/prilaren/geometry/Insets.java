/*
 * Mutable holder for top, left, bottom and right integer edge distances.
 */
package com.prilaren.geometry;

public class Insets {
  public int top, left, bottom, right;
}
