/*
 * Renders a texture through a pass-through vertex shader and a fragment shader that can fade the
 * image's edges to transparent black, then scales the colour by an opacity. The setters only store
 * the opacity and the anti-aliasing flag. On each draw, enableAttribs lets the base class upload
 * the matrices and texture coordinates, then pushes the two stored values plus the viewport's
 * right and bottom values as texSize.
 */
package com.prilaren.render.filter;

import android.opengl.GLES20;

public class AntiAliasFilter extends BaseShaderFilter {
    /**
     * Multiplies every output channel in the shader; 1 leaves the image unchanged.
     */
    private float opacity = 1F;
    /**
     * Sent as int 1 or 0; while false the shader samples the texture directly with no edge ramp.
     */
    private boolean antiAliasingEnabled = false;

    public AntiAliasFilter() {
        // pct multiplies four smoothstep ramps, one per edge, each 5/texSize wide in texture
        // coordinates. With texSize.x = 500 a ramp is 0.01 wide, so uv.x = 0.005 gives 0.5, and a
        // point farther than 0.01 from every edge gives 1. mix with vec4(0.0) then scales all four
        // channels, alpha included, by pct.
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
                "precision mediump float;\n"
                        + "varying vec2 textureCoordinate;\n"
                        + "uniform sampler2D inputImageTexture;\n"
                        + "uniform float opacity;\n"
                        + "uniform vec2 texSize;\n"
                        + "uniform int antiAliasingEnabled;"
                        + "vec4 antiAliasing2D(sampler2D tex, vec2 uv, vec2 parent, vec4 pos) {\n"
                        + "    float pct = smoothstep(pos.x, pos.x + 5.0/parent.x, uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, uv.y) * smoothstep(pos.x, pos.x + 5.0/parent.x, 1.0 - uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, 1.0 - uv.y);\n"
                        + "//    pct *= (smoothstep(0.0, 3.0/parent.x, pos.x) * smoothstep(0.0, 3.0/parent.y, pos.y) * smoothstep(0.0, 3.0/parent.x, 1.0 - pos.x) * smoothstep(0.0, 3.0/parent.y, 1.0 - pos.y));\n"
                        + "    return mix(vec4(0.0), texture2D(tex, uv), pct);\n"
                        + "}"
                        + "void main() {\n"
                        + "     vec4 color;\n"
                        + "     if (antiAliasingEnabled == 1) {"
                        + "         color = antiAliasing2D( inputImageTexture, textureCoordinate, texSize, vec4(0.0, 0.0, 1.0, 1.0));\n"
                        + "     } else {\n"
                        + "         color = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "     }"
                        + "     gl_FragColor = color * opacity;\n"
                        + "}");
    }

    @Override
    protected void disableAttribs() {
        super.disableAttribs();
    }

    @Override
    protected void enableAttribs() {
        super.enableAttribs();
        // A location of -1 means the linked program has no active uniform by that name, so the
        // upload is skipped.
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
            GLES20.glUniform2f(location, viewport.right, viewport.bottom);
        }
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setAntiAliasingEnabled(boolean antiAliasingEnabled) {
        this.antiAliasingEnabled = antiAliasingEnabled;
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
