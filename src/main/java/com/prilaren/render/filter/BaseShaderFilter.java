/*
 * Common base for the single-texture filters: it owns a texture-coordinate buffer plus vertex and
 * texture matrices, which callers reach through the getters and change before a draw.
 * enableAttribs uploads both matrices to uVertexMatrix and uTextureMatrix and binds the
 * coordinates to the attribute named by texCoordAttribName. disableAttribs turns that attribute
 * array off again.
 */
package com.prilaren.render.filter;

import android.opengl.GLES20;

import com.prilaren.gl.texture.GLMatrix;
import com.prilaren.render.filter.program.DrawProgram;
import com.prilaren.render.filter.program.TexCoordBuffer;

import java.nio.FloatBuffer;

abstract class BaseShaderFilter extends DrawProgram {

    private final TexCoordBuffer texCoords = TexCoordBuffer.create();


    private final GLMatrix vertexMatrix = new GLMatrix();
    private final GLMatrix textureMatrix = new GLMatrix();


    public BaseShaderFilter(String vert, String frag) {
        super(vert, frag);
    }

    @Override
    protected void disableAttribs() {
        int inputTextureCoordinate = getAttribLocation(texCoordAttribName());
        if (inputTextureCoordinate != -1) {
            GLES20.glDisableVertexAttribArray(inputTextureCoordinate);
        }

    }

    @Override
    protected void enableAttribs() {
        // glUniformMatrix4fv reads from the buffer's current position, so rewinding first makes it
        // send the 16 values from the start.
        vertexMatrix.getBuffer().position(0);
        if (getUniformLocation("uVertexMatrix") != -1) {
            FloatBuffer vertexBuffer = vertexMatrix.getBuffer();
            int location = getUniformLocation("uVertexMatrix");
            if (location != -1) {
                GLES20.glUniformMatrix4fv(location, 1, false, vertexBuffer);
            }
        }
        textureMatrix.getBuffer().position(0);
        if (getUniformLocation("uTextureMatrix") != -1) {
            FloatBuffer textureBuffer = textureMatrix.getBuffer();
            int location = getUniformLocation("uTextureMatrix");
            if (location != -1) {
                GLES20.glUniformMatrix4fv(location, 1, false, textureBuffer);
            }
        }

        int inputTextureCoordinate = getAttribLocation(texCoordAttribName());
        if (inputTextureCoordinate != -1) {
            GLES20.glEnableVertexAttribArray(inputTextureCoordinate);
            texCoords.setAttribPointer(inputTextureCoordinate);
        }


    }

    /**
     * Subclasses return the vertex-shader attribute that receives texCoords; a name the program
     * lacks yields -1 and the binding is skipped.
     */
    protected abstract String texCoordAttribName();


    public GLMatrix getTextureMatrix() {
        return textureMatrix;
    }

    public TexCoordBuffer getTexCoords() {
        return texCoords;
    }

    public GLMatrix getVertexMatrix() {
        return vertexMatrix;
    }

}
