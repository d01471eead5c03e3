/*
 * Keeps a 4x4 column-major transform in a float array, mirrored into a direct FloatBuffer that can
 * be passed to GL. Every instance method that changes mat rewrites the buffer and rewinds it to
 * position 0, and most of them return this for chaining. The cast to Buffer calls position(int) as
 * Buffer declares it, so the code does not depend on the covariant FloatBuffer override.
 */
package com.prilaren.gl.texture;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class GLMatrix {

    /**
     * Scratch copy for multiplyMatrix, because the result of Matrix.multiplyMM must not overlap
     * its inputs.
     */
    private final float[] tmp = new float[16];
    private final float[] mat = new float[16];
    @SuppressWarnings("CanBeFinal")
    private final FloatBuffer buffer;

    public GLMatrix() {
        Matrix.setIdentityM(mat, 0);
        // Direct, native-order buffer of 16 floats (64 bytes), the layout GL matrix uniforms read.
        buffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        updateBuffer();
    }

    public static void invert(GLMatrix src, GLMatrix dst) {
        Matrix.invertM(dst.mat, 0, src.mat, 0);
        ((Buffer) dst.buffer.put(dst.mat)).position(0);
    }

    /**
     * Shared by all instances and used only by the static multiplyShearTranslate.
     */
    private static final float[][] scratch = new float[4][16];

    public final FloatBuffer getBuffer() {
        return buffer;
    }

    public GLMatrix multiplyMatrix(float[] mat1) {
        System.arraycopy(mat, 0, tmp, 0, 16);
        // Pre-multiplies: mat = mat1 * old, so mat1 acts after the transforms already stored.
        Matrix.multiplyMM(mat, 0, mat1, 0, tmp, 0);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public GLMatrix multiplyBy(GLMatrix other) {
        return multiplyMatrix(other.mat);
    }

    public GLMatrix translate(float tx, float ty, float tz) {
        Matrix.translateM(mat, 0, tx, ty, tz);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public GLMatrix scaleAround(float sx, float sy, float sz, float cx, float cy, float cz) {
        // Android's Matrix calls post-multiply, so a point is moved by -c, scaled, then moved back
        // by c, which scales it about (cx, cy, cz).
        Matrix.translateM(mat, 0, cx, cy, cz);
        Matrix.scaleM(mat, 0, sx, sy, sz);
        Matrix.translateM(mat, 0, -cx, -cy, -cz);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public static void multiplyShearTranslate(float[] mat, float sx, float sy, float tx, float ty) {
        Matrix.setIdentityM(scratch[0], 0);
        // Column-major: index 4 is column 1, row 0, giving x' = x + sx*y; index 1 gives y' = y +
        // sy*x.
        scratch[0][4] = sx;
        scratch[0][1] = sy;

        // The result is mat * T(t) * shear * T(-t), a shear about (tx, ty); the caller's array is
        // changed and no GLMatrix buffer is refreshed.
        Matrix.translateM(mat, 0, tx, ty, 0);
        System.arraycopy(mat, 0, scratch[3], 0, 16);
        Matrix.multiplyMM(mat, 0, scratch[3], 0, scratch[0], 0);
        Matrix.translateM(mat, 0, -tx, -ty, 0);
    }

    public GLMatrix reset() {
        Matrix.setIdentityM(mat, 0);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public GLMatrix rotateAroundX(float cy, float cz, float degree) {
        Matrix.translateM(mat, 0, 0, cy, cz);
        // Angles are in degrees; the rotation axis runs through (0, cy, cz).
        Matrix.rotateM(mat, 0, degree, 1, 0, 0);
        Matrix.translateM(mat, 0, 0, -cy, -cz);
        updateBuffer();
        return this;
    }

    public GLMatrix rotateAroundY(float cx, float cz, float degree) {
        Matrix.translateM(mat, 0, cx, 0, cz);
        Matrix.rotateM(mat, 0, degree, 0, 1, 0);
        Matrix.translateM(mat, 0, -cx, 0, -cz);
        updateBuffer();
        return this;
    }

    public GLMatrix rotateAroundZ(float cx, float cy, float degree) {
        Matrix.translateM(mat, 0, cx, cy, 0);
        Matrix.rotateM(mat, 0, degree, 0, 0, 1);
        Matrix.translateM(mat, 0, -cx, -cy, 0);
        ((Buffer) buffer.put(mat)).position(0);
        return this;
    }

    public void updateBuffer() {
        ((Buffer) buffer.put(mat)).position(0);
    }

    public void setFromSurfaceTexture(SurfaceTexture st) {
        if (st == null) {
            return;
        }
        // Replaces the whole matrix with the SurfaceTexture's current transform; a null texture
        // leaves it unchanged.
        st.getTransformMatrix(mat);
        ((Buffer) buffer.put(mat)).position(0);
    }

    public void flipHorizontal() {
        // Mirrors x about the origin, applied before any transform already in mat.
        Matrix.scaleM(mat, 0, -1f, 1f, 1f);
        ((Buffer) buffer.put(mat)).position(0);
    }

    public void flipVertical() {
        Matrix.scaleM(mat, 0, 1f, -1f, 1f);
        ((Buffer) buffer.put(mat)).position(0);
    }

    @Override
    public String toString() {
        return "GLMatrix{" +
                "mat=" + Arrays.toString(mat) +
                '}';
    }
}
