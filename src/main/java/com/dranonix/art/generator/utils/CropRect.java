package com.dranonix.art.generator.utils;

/**
 * A rectangle given by its top-left corner and its size, in pixels.
 */
public class CropRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public CropRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int xInt() {
        return (int) x;
    }

    public int yInt() {
        return (int) y;
    }

    public int wInt() {
        return (int) width;
    }

    public int hInt() {
        return (int) height;
    }
}
