/*
 * Derives a RenderTarget's size figures from its color attachment, with width and height 0 when
 * nothing is attached; readBitmap reads the whole attachment area starting at (0, 0).
 */
package com.prilaren.gl.texture;

import android.graphics.Bitmap;

public final class FrameBufferUtils {
    public static int getWidth(RenderTarget frameBuf) {
        Texture2D colorAttachment = frameBuf.getColorAttachment();
        return colorAttachment == null ? 0 : colorAttachment.getWidth();
    }

    public static int getHeight(RenderTarget frameBuf) {
        Texture2D colorAttachment = frameBuf.getColorAttachment();
        return colorAttachment == null ? 0 : colorAttachment.getHeight();
    }

    public static double getAspectRatio(RenderTarget frameBuf) {
        // With no attachment this is 0.0 / 0, which is NaN; 1920x1080 gives about 1.778.
        return (double) frameBuf.getWidth() / frameBuf.getHeight();
    }

    public static int getPixelCount(RenderTarget frameBuf) {
        return frameBuf.getWidth() * frameBuf.getHeight();
    }

    public static Bitmap readBitmap(RenderTarget frameBuf) {
        return frameBuf.readPixels(0, 0, frameBuf.getWidth(), frameBuf.getHeight());
    }
}
