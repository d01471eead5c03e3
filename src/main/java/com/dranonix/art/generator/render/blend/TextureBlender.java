/*
 * Draws two textures into the bound framebuffer with a single full-screen quad, laying the texture
 * set through setTextureId over the texture passed to draw. The shader program is compiled on the
 * first draw, so a GL context must be current then. release deletes the program, and a later draw
 * builds it again. setSize supplies the viewport that draw uses.
 */
package com.dranonix.art.generator.render.blend;

import android.opengl.GLES20;

import com.prilaren.lib.gl.GlUtil;

public class TextureBlender {
    // Shader 程序句柄
    protected int programId = 0;
    /**
     * The overlay texture; the shader samples it with y flipped, and release does not delete it.
     */
    private int textureId;

    // 顶点数据
    private int positionLocation;
    private int texCoordLocation;
    private int texture0Location;
    private int texture1Location;

    // 顶点着色器代码
    private final String vertexShaderSource =
            "\n" +
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            " \n" +
            "varying vec2 uTexCoord;\n" +
            " \n" +
            "void main() \n" +
            "{\n" +
            "   gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
            "   uTexCoord = aTexCoord;   \n" +
            "}";

    // 片段着色器代码
    private final String fragmentShaderSource =
            "\n" +
            "precision mediump float;\n" +
            "varying vec2 uTexCoord;\n" +
            "uniform sampler2D uTexture0;\n" +
            "uniform sampler2D uTexture1;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "  vec4 color0 = texture2D(uTexture0, uTexCoord);\n" +
            "  vec4 color1 = texture2D(uTexture1, vec2(uTexCoord.x, 1.0 - uTexCoord.y));\n" +
            "  gl_FragColor = color1 + (1.0 - color1.a) * color0;\n" +
            "}";

    /**
     * 创建Shader程序
     */
    private void createProgram() {
        // programId 0 means not built; attribute and uniform locations are looked up once,
        // alongside the compile.
        if (programId == 0) {
            programId = GlUtil.createProgram(vertexShaderSource, fragmentShaderSource);
            positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
            texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
            texture0Location = GLES20.glGetUniformLocation(programId, "uTexture0");
            texture1Location = GLES20.glGetUniformLocation(programId, "uTexture1");
        }
    }

    /**
     * Both start at 0, so draw before setSize uses a 0x0 viewport.
     */
    private int viewportWidth, viewportHeight;

    public void setSize(int viewportWidth, int viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    /**
     * The shader computes color1 + (1 - color1.a) * color0: overlay (0.2, 0, 0, 0.25) over input
     * (0, 0, 1, 1) gives (0.2, 0, 0.75, 1), and a fully transparent overlay leaves the input
     * unchanged.
     */
    public void draw(int inputTexture) {
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        // 设置清屏颜色
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        // 清屏
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // 创建Shader程序
        createProgram();

        // 使用Shader程序
        GLES20.glUseProgram(programId);

        // 绑定纹理1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The overlay goes on unit 1 and the input on unit 0, so unit 0 is left active after draw.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture1Location, 1);

        // 绑定纹理0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(texture0Location, 0);

        // 允许使用顶点位置数据
        GLES20.glEnableVertexAttribArray(positionLocation);
        // 准备顶点位置数据
        GLES20.glVertexAttribPointer(
                positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, GlUtil.quadVertices);

        // 允许使用纹理坐标数据
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // 准备纹理坐标数据
        GLES20.glVertexAttribPointer(
                texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, GlUtil.quadTexCoords);

        // 绘制矩形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 禁止使用顶点数据
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        // 解绑纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // 禁用Shader程序
        GLES20.glUseProgram(0);
    }

    /**
     * Must run with the same context current, since glDeleteProgram acts on the current context.
     */
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    /**
     * Takes effect on the next draw and stays set across draws.
     */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
