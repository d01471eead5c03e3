/*
 * Draws a textured rectangle laid out in viewport pixels with Z, X and Y rotations, an optional
 * shear and a 45-degree perspective camera, on top of AntiAliasFilter's edge fading and opacity.
 * setLayout and setUvCoords only store parameters. Each enableAttribs resets the inherited vertex
 * and texture matrices, rewrites the quad's corner points and texture coordinates, and composes
 * model, view and projection onto the vertex matrix. Only then does it call the parent, so the
 * freshly built matrix is the one uploaded.
 */
package com.prilaren.render.filter;

import android.opengl.Matrix;

import com.prilaren.gl.texture.GLMatrix;
import com.prilaren.render.filter.program.VertexPointBuffer;

public class PerspectiveFilter extends AntiAliasFilter {
    private float left;
    private float top;
    private float width;
    private float height;

    private float rotateZ;
    private float rotateX;
    private float rotateY;
    private float skewX;
    private float skewY;

    private float pivotX;
    private float pivotY;

    private float texWidth, texHeight;
    private float srcX, srcY, srcWidth, srcHeight;
    private float srcRotation, srcPivotX, srcPivotY;


    private final float[] modelMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] projMatrix = new float[16];

    @Override
    protected void enableAttribs() {
        GLMatrix vertexMatrix = getVertexMatrix();
        vertexMatrix.reset();
        getTextureMatrix().reset();

        VertexPointBuffer vertexPoints = getVertexPoints();
        // Corners go out in the order (left, bottom), (left, top), (right, bottom), (right, top),
        // where bottom is top + height, each with z 0 and w 1.
        vertexPoints.setPoints(
                left, top + height, 0, 1,
                left, top, 0, 1,
                left + width, top + height, 0, 1,
                left + width, top, 0, 1
        );

        getTexCoords().setRectTransform(texWidth, texHeight, srcX, srcY, srcWidth, srcHeight, srcRotation, srcPivotX, srcPivotY);

        int vpWidth = viewport.right;
        int vpHeight = viewport.bottom;
        Matrix.setIdentityM(modelMatrix, 0);

        // android.opengl.Matrix post-multiplies, so vertices pass through these steps in reverse:
        // the Y, X and Z rotations act first, then the shift by half the viewport, and last the Y
        // flip. With a 1080x1920 viewport, pixel (0, 0) becomes (-540, -960) and then (-540, 960),
        // the upper-left corner in a y-up space centred on the origin.
        Matrix.scaleM(modelMatrix, 0, 1F, -1F, 1F);
        Matrix.translateM(modelMatrix, 0, -vpWidth / 2F, -vpHeight / 2F, 0F);

        //绕单位z轴旋转
        // Rotation about (pivotX, pivotY) in viewport pixels.
        Matrix.translateM(modelMatrix, 0, pivotX, pivotY, 0F);
        Matrix.rotateM(modelMatrix, 0, rotateZ, 0F, 0F, 1F);
        Matrix.translateM(modelMatrix, 0, -pivotX, -pivotY, 0F);

        //绕与看的方向垂直的轴旋转
        // The X rotation pivots on the rectangle's vertical center and the Y rotation on its
        // horizontal center.
        float posH = top + height / 2F;
        Matrix.translateM(modelMatrix,0, 0F, posH, 0F);
        Matrix.rotateM(modelMatrix, 0, rotateX, 1F, 0F, 0F);
        Matrix.translateM(modelMatrix,0, 0F, -posH, -0F);

        //绕与看的方向垂直的轴旋转
        float posW = left + width / 2F;
        Matrix.translateM(modelMatrix,0, posW, 0F, 0F);
        Matrix.rotateM(modelMatrix, 0, rotateY, 0F, 1F, 0F);
        Matrix.translateM(modelMatrix,0, -posW, 0F, -0F);

        //复合变换
        if (Math.abs(skewX - 0F) > 0.01F || Math.abs(skewY - 0F) > 0.01F) {
            // Skew angles are in degrees; skewX = 45 gives tanX = 1. When both angles are within
            // 0.01 of zero, the shear is skipped entirely.
            double radX = skewX / 180F * Math.PI;
            double radY = skewY / 180F * Math.PI;
            float tanX = (float) Math.tan(radX);
            float tanY = (float) Math.tan(radY);
            GLMatrix.multiplyShearTranslate(modelMatrix, tanX, tanY, pivotX, pivotY);
        }

        vertexMatrix.multiplyMatrix(modelMatrix);


        float viewH = vpHeight;
        float fov = 45F;
        // camera distance at which the viewport height fills the vertical field of view
        float offset = (float) (viewH / 2F / Math.tan(Math.toRadians(fov / 2F)));
        float far = 2 * offset;

        Matrix.setLookAtM(viewMatrix, 0, 0F, 0F, offset, 0F, 0F, -1F, 0F, 1F, 0F);
        vertexMatrix.multiplyMatrix(viewMatrix);

        Matrix.setIdentityM(projMatrix, 0);
        Matrix.perspectiveM(projMatrix, 0, fov, vpWidth * 1F / vpHeight, 0F, far);
        vertexMatrix.multiplyMatrix(projMatrix);

        // Must stay last: the base class uploads the vertex matrix, so calling it earlier would
        // send a matrix not yet rebuilt for this draw.
        super.enableAttribs();
    }

    public void setLayout(
            float left, float top, float width, float height,
            float rotateZ, float rotateX, float rotateY,
            float skewX, float skewY,
            float pivotX, float pivotY
    ) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        this.rotateZ = rotateZ;
        this.rotateX = rotateX;
        this.rotateY = rotateY;
        this.skewX = skewX;
        this.skewY = skewY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }


    public void setUvCoords(float texWidth, float texHeight, float srcX, float srcY, float srcWidth, float srcHeight, float srcRotation, float srcPivotX, float srcPivotY) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;

        this.srcX = srcX;
        this.srcY = srcY;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;

        this.srcRotation = srcRotation;
        this.srcPivotX = srcPivotX;
        this.srcPivotY = srcPivotY;
    }
}
