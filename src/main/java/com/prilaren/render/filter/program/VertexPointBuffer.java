/*
 * Holds four clip-space vertices as x, y, z, w floats, both in a Java array and in a direct
 * native-order buffer that GL reads, and draws them as a triangle strip.
 */
package com.prilaren.render.filter.program;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.gl.texture.ValueHolder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexPointBuffer extends ValueHolder {

    public final float[] points = new float[16];

    /**
     * Sixteen floats of four bytes each; only setDefaultQuad and setPoints refresh the buffer, so
     * direct edits to points reach GL only after one of them runs.
     */
    public final FloatBuffer pointBuffer = ByteBuffer.allocateDirect(4 * 16).order(ByteOrder.nativeOrder()).asFloatBuffer();

    private VertexPointBuffer() {
        super(4);
        pointBuffer.put(points);
        ((Buffer) pointBuffer).position(0);
    }

    public static VertexPointBuffer create() {
        return new VertexPointBuffer().setDefaultQuad();
    }

    public void drawTriangleStrip(int posAttr) {
        if (posAttr == -1) {
            Log.e("VPoints2D", "drawTriangleStrip: attrib loc not existed!");
            return;
        }
        GLES20.glEnableVertexAttribArray(posAttr);

        ((Buffer) pointBuffer).position(0);
        GLES20.glVertexAttribPointer(posAttr, 4, GLES20.GL_FLOAT, false, 0, pointBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, value);

        GLES20.glDisableVertexAttribArray(posAttr);
    }

    public VertexPointBuffer setDefaultQuad() {
        float[] xyzw = points;
        // Order is bottom-left, top-left, bottom-right, top-right, so the strip's triangles
        // (-1,-1),(-1,1),(1,-1) and (-1,1),(1,-1),(1,1) cover the whole viewport.
        xyzw[0] = -1.0f;
        xyzw[1] = -1.0f;
        xyzw[2] = 0;
        xyzw[3] = 1.0f;
        xyzw[4] = -1.0f;
        xyzw[5] = 1.0f;
        xyzw[6] = 0;
        xyzw[7] = 1.0f;
        xyzw[8] = 1.0f;
        xyzw[9] = -1.0f;
        xyzw[10] = 0;
        xyzw[11] = 1.0f;
        xyzw[12] = 1.0f;
        xyzw[13] = 1.0f;
        xyzw[14] = 0;
        xyzw[15] = 1.0f;
        ((Buffer) pointBuffer.put(xyzw)).position(0);

        return this;
    }

    public void setPoints(float ax, float ay, float az, float aw,
                          float bx, float by, float bz, float bw,
                          float cx, float cy, float cz, float cw,
                          float dx, float dy, float dz, float dw) {
        float[] xy = points;
        xy[0] = ax;
        xy[1] = ay;
        xy[2] = az;
        xy[3] = aw;
        xy[4] = bx;
        xy[5] = by;
        xy[6] = bz;
        xy[7] = bw;
        xy[8] = cx;
        xy[9] = cy;
        xy[10] = cz;
        xy[11] = cw;
        xy[12] = dx;
        xy[13] = dy;
        xy[14] = dz;
        xy[15] = dw;
        ((Buffer) pointBuffer.put(xy)).position(0);
    }

}
