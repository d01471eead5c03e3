/*
 * Blends two textures with a shader that draws the second, scaled by opacity, over the first: base
 * + overlay - base * overlay.a equals overlay + base * (1 - overlay.a), which is premultiplied
 * source-over. The opacity value is uploaded as a uniform each time attributes are enabled.
 */
package com.prilaren.core.scene;

import android.opengl.GLES20;

import com.prilaren.render.filter.DualTextureProgram;

final class OpacityOverlayFilter extends DualTextureProgram {

    /**
     * The default of 1 leaves the overlay unscaled.
     */
    private float opacity = 1.0f;


    public OpacityOverlayFilter() {
        super(
            "precision highp float;\n" +
                "\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "\n" +
                "uniform float opacity;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2) * opacity;\n" +
                "\n" +
                "    gl_FragColor = base + overlay - base * overlay.a;" +
                "}"
        );
    }

    @Override
    protected void disableAttribs() {
        super.disableAttribs();
    }

    @Override
    protected String getPositionAttrName() {
        return "position";
    }

    @Override
    protected void enableAttribs() {
        super.enableAttribs();
        // set opacity uniform
        final int opacityScaleLoc = getUniformLocation("opacity");
        // A location of -1 means the program has no active uniform by that name, so the upload is
        // skipped.
        if (opacityScaleLoc != -1) {
            GLES20.glUniform1f(opacityScaleLoc, opacity);
        }
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
