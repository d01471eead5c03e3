/*
 * Samples a texture through a tile layout: the fragment shader comes from the
 * shader/tile_sample/tile_sample_fs.glsl asset, and this class feeds it sizes, a tile mode and two
 * coordinate-system matrices. setTileParams, setTileArea and setTileMode store values, and
 * setViewport records the viewport size. On each draw, enableAttribs runs the base matrix and
 * coordinate uploads, sends the scalar and size uniforms, then builds and uploads both matrices.
 * The first matrix is the inverse of the tile's rotation-plus-offset transform. The second
 * combines a scale from the tile's origin size to the area size with the area's own rotation and
 * offset.
 */
package com.prilaren.render.filter;

import android.opengl.GLES20;

import com.prilaren.gl.texture.GLMatrix;
import com.prilaren.common.BitmapUtil;

import java.nio.FloatBuffer;

public class TileSampleFilter extends BaseShaderFilter {//块采样模块
    private float opacity = 1F;
    private float tileOffsetX;
    private float tileOffsetY;
    private float tileOriginWidth;
    private float tileOriginHeight;
    private float rotZ;
    private float rotX;
    private float rotY;

    private float texWidth;
    private float texHeight;
    private float areaOffsetX;
    private float areaOffsetY;
    private float areaScaleX;
    private float areaScaleY;
    private float areaRotX;
    private float areaRotY;
    private float areaRotZ;

    private int tileMode;

    public TileSampleFilter() {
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
                BitmapUtil.readAssetString("shader/tile_sample/tile_sample_fs.glsl"));
    }

    /**
     * Zero until setViewport runs; uploaded as vpSize.
     */
    private float vpWidth, vpHeight;

    @Override
    public void setViewport(int x, int y, int width, int height) {
        super.setViewport(x, y, width, height);
        vpWidth = width;
        vpHeight = height;
    }

    @Override
    protected void disableAttribs() {
        super.disableAttribs();
    }

    /**
     * Reused scratch matrices, so no allocation happens per draw; tileTransform serves both blocks
     * below.
     */
    private final GLMatrix viewToTileMatrix = new GLMatrix();
    private final GLMatrix tileToTexMatrix = new GLMatrix();
    private final GLMatrix tileTransform = new GLMatrix();
    private final GLMatrix areaScaleMatrix = new GLMatrix();

    @Override
    protected void enableAttribs() {
        super.enableAttribs();
        int location = getUniformLocation("opacity");
        if (location != -1) {
            GLES20.glUniform1f(location, opacity);
        }
        location = getUniformLocation("vpSize");
        if (location != -1) {
            GLES20.glUniform2f(location, vpWidth, vpHeight);
        }
        location = getUniformLocation("tileOriginAreaSize");
        if (location != -1) {
            GLES20.glUniform2f(location, tileOriginWidth, tileOriginHeight);
        }
        location = getUniformLocation("texSize");
        if (location != -1) {
            GLES20.glUniform2f(location, texWidth, texHeight);
        }
        location = getUniformLocation("tileMode");
        if (location != -1) {
            GLES20.glUniform1i(location, tileMode);
        }


        //块所在坐标系转化矩阵
        {
            // tileTransform is reset before each use because it still holds the previous build.
            // Its inverse is written into viewToTileMatrix and uploaded before the second block
            // resets tileTransform, so the two blocks must keep this order.
            tileTransform.reset();
            tileTransform.rotateAroundZ(rotX, rotY, rotZ);
            tileTransform.translate(tileOffsetX, tileOffsetY, 0F);
            GLMatrix.invert(tileTransform, viewToTileMatrix);
            FloatBuffer viewToTileBuffer = viewToTileMatrix.getBuffer();
            location = getUniformLocation("matVPCSYS2TileOriginAreaCSYS");
            if (location != -1) {
                GLES20.glUniformMatrix4fv(location, 1, false, viewToTileBuffer);
            }
        }

        //区域坐标系转化矩阵
        {
            areaScaleMatrix.reset();
            // The scale factor is the area size over the tile's origin size, so areaScaleX = 200
            // with tileOriginWidth = 100 gives 2. A zero origin size produces an infinite factor,
            // so setTileParams must supply nonzero sizes before a draw.
            areaScaleMatrix.scaleAround(areaScaleX / tileOriginWidth, areaScaleY / tileOriginHeight, 1F, 0, 0, 0);

            tileTransform.reset();
            tileTransform.rotateAroundZ(areaRotX, areaRotY, areaRotZ);
            tileTransform.translate(areaOffsetX, areaOffsetY, 0F);

            // Built as identity, then the scale, then the area transform, in the order
            // GLMatrix.multiplyBy composes them.
            tileToTexMatrix.reset();
            tileToTexMatrix.multiplyBy(areaScaleMatrix);
            tileToTexMatrix.multiplyBy(tileTransform);
            FloatBuffer tileToTexBuffer = tileToTexMatrix.getBuffer();
            location = getUniformLocation("matTileOriginAreaCSYS2TexCSYS");
            if (location != -1) {
                GLES20.glUniformMatrix4fv(location, 1, false, tileToTexBuffer);
            }
        }

    }

    /**
     * Values apply on the next enableAttribs; texWidth and texHeight go out as texSize.
     */
    public void setTileArea(float texWidth, float texHeight,
                            float areaOffsetX, float areaOffsetY, float areaScaleX, float areaScaleY,
                            float areaRotX, float areaRotY, float areaRotZ) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        this.areaOffsetX = areaOffsetX;
        this.areaOffsetY = areaOffsetY;
        this.areaScaleX = areaScaleX;
        this.areaScaleY = areaScaleY;
        this.areaRotX = areaRotX;
        this.areaRotY = areaRotY;
        this.areaRotZ = areaRotZ;
    }

    /**
     * The rotation arguments arrive as Z, X, Y but are handed to rotateAroundZ as X, Y, Z.
     */
    public void setTileParams(float tileOffsetX, float tileOffsetY,
                              float tileOriginWidth, float tileOriginHeight,
                              float rotZ, float rotX, float rotY) {
        this.tileOffsetX = tileOffsetX;
        this.tileOffsetY = tileOffsetY;
        this.tileOriginWidth = tileOriginWidth;
        this.tileOriginHeight = tileOriginHeight;
        this.rotZ = rotZ;
        this.rotX = rotX;
        this.rotY = rotY;
    }

    /**
     * Sent unchanged as an int uniform named tileMode.
     */
    public void setTileMode(int tileMode) {
        this.tileMode = tileMode;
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
