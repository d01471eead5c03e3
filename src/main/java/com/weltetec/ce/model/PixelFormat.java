package com.weltetec.ce.model;

/**
 * Pixel layout of an image handed to native code, by its numeric id.
 */
public enum PixelFormat {
    PIXEL_RGBA(0);

    private final int id;

    PixelFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
