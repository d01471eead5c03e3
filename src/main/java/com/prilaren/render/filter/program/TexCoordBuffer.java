package com.prilaren.render.filter.program;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.prilaren.gl.texture.ValueHolder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Holds four (u, v) pairs, one per strip vertex. They are in the same order as the default quad of
 * VertexPointBuffer: bottom-left, top-left, bottom-right, top-right.
 */
public class TexCoordBuffer extends ValueHolder {

    public final float[] coords = new float[8];
    /**
     * 8 floats × 4 bytes. The buffer is direct and native-order because GL reads it from native
     * memory.
     */
    public final FloatBuffer coordBuffer = ByteBuffer.allocateDirect(8*4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    private final Matrix transform;

    private TexCoordBuffer() {
        super(4);
        coordBuffer.put(coords);
        ((Buffer) coordBuffer).position(0);

        transform = new Matrix();
    }

    public static TexCoordBuffer create() {
        TexCoordBuffer buffer = new TexCoordBuffer();

        float[] coords = buffer.coords;
        coords[0] = 0;
        coords[1] = 0;
        coords[2] = 0;
        coords[3] = 1.0f;
        coords[4] = 1.0f;
        coords[5] = 0;
        coords[6] = 1.0f;
        coords[7] = 1.0f;
        ((Buffer) buffer.coordBuffer.put(coords)).position(0);

        return buffer;
    }

    public void setAttribPointer(int attribute) {
        ((Buffer) coordBuffer).position(0);
        // Stride 0 means the (u, v) pairs are tightly packed. GL reads them from the buffer's
        // position, so that position is reset first.
        GLES20.glVertexAttribPointer(attribute, 2, GLES20.GL_FLOAT, false, 0, coordBuffer);
    }

    /**
     * Set texture coordinates of a transformed rect.
     *
     * @param vw    view width.
     * @param vh    view height.
     * @param x     left-top x.
     * @param y     left-top y.
     * @param w     image width.
     * @param h     image height.
     * @param angle rotate angle in degrees.
     * @param px    rotate pivot x.
     * @param py    rotate pivot y.
     */
    public void setRectTransform(float vw, float vh,
                                 float x, float y, float w, float h,
                                 float angle, float px, float py) {
        // texture coordinate is not vertex coordinate!
        // just like bitmap pixel coordinate, the origin is in left-up corner, not center.
        coords[0] = x;
        // Pixel corners follow the strip order. Vertex 0 takes (x, y + h), the lower-left corner
        // in top-down pixel space.
        coords[1] = y + h;
        coords[2] = x;
        coords[3] = y;
        coords[4] = x + w;
        coords[5] = y + h;
        coords[6] = x + w;
        coords[7] = y;

        transform.reset();
        // Rotation runs first, in pixel space, so px and py use the same top-left origin as x and
        // y.
        transform.setRotate(angle, px, py);
        // flip vertically around vh / 2
        transform.postScale(1, -1, 0, vh / 2f);
        // screen coordinate -> normalized coordinate
        transform.postScale(1f / vw, 1f / vh, 0, 0);

        // Example: vw = vh = 100, rect (0, 0, 50, 50), angle 0. The flip maps y to 100 - y, so (0,
        // 50) → (0, 0.5), (0, 0) → (0, 1), (50, 50) → (0.5, 0.5) and (50, 0) → (0.5, 1).
        transform.mapPoints(coords);

        ((Buffer) coordBuffer.put(coords)).position(0);
    }

}
