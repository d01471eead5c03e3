/*
 * Same edge-fading and opacity filter as AntiAliasFilter, but its fragment shader samples a
 * samplerExternalOES through the GL_OES_EGL_image_external extension, with the edge ramp written
 * inline in main. texSize comes from the width and height last given to setViewport rather than
 * from viewport fields. setViewport therefore has to run before the first draw; until then both
 * values are 0 and the ramp width 5.0/texSize divides by zero.
 */
package com.prilaren.render.filter;

import android.opengl.GLES20;

public class ExternalAntiAliasFilter extends BaseShaderFilter {
    private float opacity = 1F;
    private boolean antiAliasingEnabled = false;
    /**
     * Copied from setViewport and sent as the texSize uniform.
     */
    private int texWidth;
    private int texHeight;

    @Override
    public void setViewport(int x, int y, int width, int height) {
        super.setViewport(x, y, width, height);
        texWidth = width;
        texHeight = height;
    }

    public ExternalAntiAliasFilter() {
        // The vertex shader matches AntiAliasFilter's, and under the external-image extension
        // texture2D accepts the samplerExternalOES. With texSize = (1280, 720) the ramp is 5/1280
        // ≈ 0.0039 wide horizontally and 5/720 ≈ 0.0069 vertically, so only a band about 5 pixels
        // wide along each edge fades.
        super("attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "}",
                //language=GLSL
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform samplerExternalOES inputImageTexture;\n" +
                        "uniform float opacity;\n" +
                        "uniform vec2 texSize;\n" +
                        "uniform int antiAliasingEnabled;" +
                        "void main() {\n"
                        + "     vec4 color;\n"
                        + "     if (antiAliasingEnabled == 1) {"
                        + "         vec4 pos = vec4(0.0, 0.0, 1.0, 1.0);\n"
                        + "         float pct = smoothstep(pos.x, pos.x + 5.0/texSize.x, textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, textureCoordinate.y) * smoothstep(pos.x, pos.x + 5.0/texSize.x, 1.0 - textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, 1.0 - textureCoordinate.y);\n"
                        + "         color = mix(vec4(0.0), texture2D(inputImageTexture, textureCoordinate), pct);\n"
                        + "     } else {\n"
                        + "         color = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "     }"
                        + "     gl_FragColor = color * opacity;\n"
                        + "}");
    }

    @Override
    protected void enableAttribs() {
        // Runs the base uploads first; the three uniforms here are set on top of them on every
        // draw.
        super.enableAttribs();
        int location = getUniformLocation("opacity");
        if (location != -1) {
            GLES20.glUniform1f(location, opacity);
        }
        location = getUniformLocation("antiAliasingEnabled");
        if (location != -1) {
            GLES20.glUniform1i(location, antiAliasingEnabled ? 1 : 0);
        }
        location = getUniformLocation("texSize");
        if (location != -1) {
            GLES20.glUniform2f(location, texWidth, texHeight);
        }
    }

    @Override
    protected String getPositionAttrName() {
        return "position";
    }

    @Override
    protected String texCoordAttribName() {
        return "inputTextureCoordinate";
    }
}
