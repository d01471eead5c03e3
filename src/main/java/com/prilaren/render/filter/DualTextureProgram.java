/*
 * Draws a quad with a caller-supplied fragment shader that can sample two textures, each through
 * its own texture-coordinate set and 4x4 matrix, while a third matrix transforms the vertex
 * positions. DrawProgram's final draw step calls enableAttribs before drawing, which uploads the
 * three matrices and binds both coordinate buffers. It calls disableAttribs afterwards, so neither
 * coordinate attribute stays enabled for the next program.
 */
package com.prilaren.render.filter;

import android.opengl.GLES20;

import com.prilaren.gl.texture.GLMatrix;
import com.prilaren.render.filter.program.DrawProgram;
import com.prilaren.render.filter.program.TexCoordBuffer;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class DualTextureProgram extends DrawProgram {

    /**
     * Each coordinate set starts at TexCoordBuffer's default unit-square mapping, paired vertex by
     * vertex with the default quad in VertexPointBuffer.
     */
    private final TexCoordBuffer texCoordBuffer = TexCoordBuffer.create();
    private final TexCoordBuffer texCoordBuffer2 = TexCoordBuffer.create();

    private final GLMatrix vertexMatrix = new GLMatrix();
    private final GLMatrix textureMatrix = new GLMatrix();
    private final GLMatrix textureMatrix2 = new GLMatrix();

    public DualTextureProgram(String fragmentShader) {
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate2;" +
                "uniform mat4 uVertexMatrix;\n" +
                "uniform mat4 uTextureMatrix;\n" +
                "uniform mat4 uTextureMatrix2;" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main(){\n" +
                "    gl_Position = uVertexMatrix*position;\n" +
                "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                "    textureCoordinate2 = (uTextureMatrix2*vec4(inputTextureCoordinate2,0,1)).xy;\n" +
                "}", fragmentShader);
    }

    @Override
    protected String getPositionAttrName() {
        return "position";
    }

    @Override
    protected void disableAttribs() {
        // A location of -1 means the linked program has no such active attribute, for example when
        // the fragment shader ignores the second texture, so the GL call is skipped.
        int texCoordAttrib = getAttribLocation("inputTextureCoordinate");
        if (texCoordAttrib != -1) {
            GLES20.glDisableVertexAttribArray(texCoordAttrib);
        }
        int texCoordAttrib2 = getAttribLocation("inputTextureCoordinate2");
        if (texCoordAttrib2 != -1) {
            GLES20.glDisableVertexAttribArray(texCoordAttrib2);
        }
    }

    @Override
    protected void enableAttribs() {
        ((Buffer) vertexMatrix.getBuffer()).position(0);
        FloatBuffer vertexMatrixBuffer = vertexMatrix.getBuffer();
        int vertexMatrixUniform = getUniformLocation("uVertexMatrix");
        if (vertexMatrixUniform != -1) {
            GLES20.glUniformMatrix4fv(vertexMatrixUniform, 1, false, vertexMatrixBuffer);
        }

        ((Buffer) textureMatrix.getBuffer()).position(0);
        FloatBuffer textureMatrixBuffer = textureMatrix.getBuffer();
        int textureMatrixUniform = getUniformLocation("uTextureMatrix");
        if (textureMatrixUniform != -1) {
            GLES20.glUniformMatrix4fv(textureMatrixUniform, 1, false, textureMatrixBuffer);
        }

        ((Buffer) textureMatrix2.getBuffer()).position(0);
        FloatBuffer textureMatrix2Buffer = textureMatrix2.getBuffer();
        int textureMatrix2Uniform = getUniformLocation("uTextureMatrix2");
        if (textureMatrix2Uniform != -1) {
            GLES20.glUniformMatrix4fv(textureMatrix2Uniform, 1, false, textureMatrix2Buffer);
        }

        // The position attribute is not handled here; DrawProgram binds it by the name from
        // getPositionAttrName when it draws.
        int texCoordAttrib = getAttribLocation("inputTextureCoordinate");
        if (texCoordAttrib != -1) {
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
            this.texCoordBuffer.setAttribPointer(texCoordAttrib);
        }
        int texCoordAttrib2 = getAttribLocation("inputTextureCoordinate2");
        if (texCoordAttrib2 != -1) {
            GLES20.glEnableVertexAttribArray(texCoordAttrib2);
            this.texCoordBuffer2.setAttribPointer(texCoordAttrib2);
        }
    }

}
