/*
 * Draws one 2D texture over the whole viewport with a fixed shader program loaded from assets. The
 * constructor compiles the program and looks up its locations, so it must run with a current GL
 * context; draw clears, binds the texture and draws a four-vertex strip, and release deletes the
 * program.
 */
package renderer;

import android.opengl.GLES20;

import com.prilaren.lib.gl.GlUtil;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

public class QuadRenderer {
    protected int program = -1;
    private int positionLoc;
    private int texCoordLoc;
    private int texMatrixLoc;
    private int vertexMatrixLoc;
    private int textureLoc;
    private FloatBuffer vertexBuffer;
    /**
     * Full-screen quad in clip space, ordered bottom-left, bottom-right, top-left, top-right, so a
     * triangle strip yields two triangles.
     */
    private float[] vertices = new float[]{-1, -1, 1, -1, -1, 1, 1, 1};
    private FloatBuffer texCoordBuffer;
    /**
     * Texture coordinates for each vertex in the same order, spanning the full texture.
     */
    private float[] texCoords = new float[]{0, 0, 1, 0, 0, 1, 1, 1};
    private float[] clearColor = new float[]{0, 0, 0, 0};

    public QuadRenderer() {
        program = GlUtil.createProgram(EncryptShaderUtil.instance.getShaderStringFromAsset("shader/wveamhxp"),
                EncryptShaderUtil.instance.getShaderStringFromAsset("shader/paetjfmr"));
        positionLoc = GLES20.glGetAttribLocation(program, "position");
        texCoordLoc = GLES20.glGetAttribLocation(program, "texCoord");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "texMatrix");
        vertexMatrixLoc = GLES20.glGetUniformLocation(program, "vertexMatrix");
        textureLoc = GLES20.glGetUniformLocation(program, "texture");
        vertexBuffer = GlUtil.createFloatBuffer(vertices);
        texCoordBuffer = GlUtil.createFloatBuffer(texCoords);
    }

    // textureMatrix is not applied; the texture matrix uniform is always the identity
    public void draw(int textureId, float[] vertexMatrix, float[] textureMatrix) {
        // A null vertex matrix falls back to the identity, drawing the quad unchanged.
        if (vertexMatrix == null) {
            vertexMatrix = GlUtil.IDENTITY;
        }
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler is set to unit 0 to match the GL_TEXTURE0 activated above.
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, GlUtil.IDENTITY, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, vertexMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // A stride of 8 bytes is two four-byte floats, so positions are tightly packed pairs.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        // Resetting to -1 afterwards makes a second release skip glDeleteProgram.
        if (program != -1) {
            GLES20.glDeleteProgram(program);
        }
        program = -1;
    }

    public void updateVertices(float[] vertices) {
        // Arrays shorter than the eight floats of the quad are ignored; the position is reset
        // around put so draw reads from the start.
        if (vertices.length >= this.vertices.length) {
            vertexBuffer.position(0);
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);
        }
    }

}
