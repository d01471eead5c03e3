package com.prilaren.gl.texture;

import android.graphics.Bitmap;

/**
 * A drawable target with one detachable color texture. bind makes it the current framebuffer.
 */
public interface RenderTarget {

    Texture2D getColorAttachment();

    Texture2D detachColor();

    void bind();

    void unbind();

    boolean isInitialized();

    void destroy();

    int getWidth();

    int getHeight();

    double getAspectRatio();

    int getPixelCount();

    Bitmap readColorBitmap();

    Bitmap readPixels(int x, int y, int w, int h);

}
