/*
 * Draws one texture as a four-vertex triangle strip into whatever framebuffer and viewport are
 * bound, passing texture coordinates through texMatrix and positions through mvpMatrix. The shader
 * program and its attribute and uniform locations are built on the first draw, so every call must
 * come on the GL thread with a current context. Each draw undoes the state it set: attributes
 * disabled, texture unbound and no program in use. release deletes the program and zeroes its id,
 * so a later draw rebuilds it and looks the locations up again.
 */
package lib.gpu.base.filter.basic;

import android.opengl.GLES20;

import com.prilaren.lib.gl.GlUtil;

/**
 * Copies a texture over the whole bound target, through a texture matrix and a vertex (mvp)
 * matrix. The target keeps what the quad does not cover; nothing is cleared.
 */
public class CopyRenderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform mat4 uMvpMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMvpMatrix * aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    private int program;
    private int positionLoc;
    private int texCoordLoc;
    private int texMatrixLoc;
    private int mvpMatrixLoc;
    private int textureLoc;

    /**
     * Both matrices are identity, so coordinates reach the shader unchanged.
     */
    public void draw(int textureId) {
        draw(textureId, GlUtil.IDENTITY, GlUtil.IDENTITY);
    }

    /**
     * texMatrix maps the texture coordinates (e.g. a v flip); mvpMatrix places the quad.
     */
    public void draw(int textureId, float[] texMatrix, float[] mvpMatrix) {
        if (program == 0) {
            program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
            texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
            mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMvpMatrix");
            textureLoc = GLES20.glGetUniformLocation(program, "uTexture");
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads unit 0, the unit the texture was just bound to after glActiveTexture.
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Two floats per vertex with an 8-byte stride, 2 × 4 bytes, so the values are packed with
        // no gaps.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtil.quadVertices);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, GlUtil.quadTexCoords);
        // Four strip vertices give the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
