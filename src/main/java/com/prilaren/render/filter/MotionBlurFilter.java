/*
 * Drives a motion-blur pass whose GLSL source is loaded from the shader/motion_blur.glsl asset
 * through EncryptShaderUtil and handed to DualTextureProgram. Every setter only writes a field or
 * array, and nothing reaches the GPU until enableAttribs. That method runs the parent's setup,
 * then uploads each value under a uniform of the same name, skipping names the linked shader does
 * not declare. Values set between draws therefore take effect on the next draw.
 */
package com.prilaren.render.filter;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

public class MotionBlurFilter extends DualTextureProgram {

    /**
     * Sent as the float 1.0 or 0.0, not as a bool or int uniform.
     */
    private boolean fade = false;
    private float progress;
    /**
     * Two-element arrays hold x then y (or width then height) and are sent with glUniform2f; being
     * final, they are overwritten in place by the setters.
     */
    private final float[] texSize = new float[2];
    private final float[] texPos = new float[2];
    private float texRotate = 0F;
    private final float[] direction = new float[2];
    /**
     * The three accelerations and opacity start at 1, while progress, texRotate, the positions and
     * the sizes start at 0 until set.
     */
    private float moveAcc = 1F;
    private float angleAcc = 1F;
    private float scaleAcc = 1F;
    private float opacity = 1F;

    private final float[] canvasSize = new float[2];
    private final float[] realBlurTargetPos = new float[2];
    private final float[] realBlurTargetSize = new float[2];

    public MotionBlurFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("shader/motion_blur.glsl"));
    }

    @Override
    protected void enableAttribs() {
        super.enableAttribs();

        int location = getUniformLocation("fade");
        if (location != -1) {
            GLES20.glUniform1f(location, fade ? 1F : 0F);
        }

        location = getUniformLocation("progress");
        if (location != -1) {
            GLES20.glUniform1f(location, progress);
        }

        location = getUniformLocation("texSize");
        if (location != -1) {
            GLES20.glUniform2f(location, texSize[0], texSize[1]);
        }

        location = getUniformLocation("texPos");
        if (location != -1) {
            GLES20.glUniform2f(location, texPos[0], texPos[1]);
        }

        location = getUniformLocation("texRotate");
        if (location != -1) {
            GLES20.glUniform1f(location, texRotate);
        }

        location = getUniformLocation("direction");
        if (location != -1) {
            GLES20.glUniform2f(location, direction[0], direction[1]);
        }

        location = getUniformLocation("moveAcc");
        if (location != -1) {
            GLES20.glUniform1f(location, moveAcc);
        }

        location = getUniformLocation("angleAcc");
        if (location != -1) {
            GLES20.glUniform1f(location, angleAcc);
        }

        location = getUniformLocation("scaleAcc");
        if (location != -1) {
            GLES20.glUniform1f(location, scaleAcc);
        }

        location = getUniformLocation("opacity");
        if (location != -1) {
            GLES20.glUniform1f(location, opacity);
        }

        location = getUniformLocation("canvasSize");
        if (location != -1) {
            GLES20.glUniform2f(location, canvasSize[0], canvasSize[1]);
        }

        location = getUniformLocation("realBlurTargetPos");
        if (location != -1) {
            GLES20.glUniform2f(location, realBlurTargetPos[0], realBlurTargetPos[1]);
        }

        location = getUniformLocation("realBlurTargetSize");
        if (location != -1) {
            GLES20.glUniform2f(location, realBlurTargetSize[0], realBlurTargetSize[1]);
        }
    }

    public void setAngleAcc(float angleAcc) {
        this.angleAcc = angleAcc;
    }

    /**
     * Stored until enableAttribs sends it as canvasSize.
     */
    public void setCanvasSize(float w, float h) {
        canvasSize[0] = w;
        canvasSize[1] = h;
    }

    public void setDirection(float x, float y) {
        // A zero vector is rejected with an unchecked exception whose message is the two values,
        // such as "0.0 0.0", and the previous direction is kept; either component alone may be 0.
        if (x == 0 && y == 0) throw new RuntimeException(x + " " + y);
        direction[0] = x;
        direction[1] = y;
    }

    public void setMoveAcc(float moveAcc) {
        this.moveAcc = moveAcc;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Sets realBlurTargetPos and realBlurTargetSize together, and both are uploaded on the next
     * draw.
     */
    public void setRealBlurTarget(float x, float y, float width, float height) {
        realBlurTargetPos[0] = x;
        realBlurTargetPos[1] = y;
        realBlurTargetSize[0] = width;
        realBlurTargetSize[1] = height;
    }

    public void setScaleAcc(float scaleAcc) {
        this.scaleAcc = scaleAcc;
    }

    public void setTexPos(float x, float y) {
        texPos[0] = x;
        texPos[1] = y;
    }

    public void setTexRotate(float texRotate) {
        this.texRotate = texRotate;
    }

    public void setTexSize(float w, float h) {
        texSize[0] = w;
        texSize[1] = h;
    }
}
