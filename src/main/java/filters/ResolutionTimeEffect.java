/*
 * Base filter that feeds the shader the output size as uResolution and a caller-set time as uTime.
 */
package filters;

import android.opengl.GLES20;

import app.gl.filter.base.BaseFilter;

/**
 * 需要时间time和图片分辨率的shader基类
 *
 */
public abstract class ResolutionTimeEffect extends BaseFilter {
    private int resolutionLoc, timeLoc;
    private float time;

    @Override
    protected void onInit() {
        super.onInit();
        resolutionLoc = GLES20.glGetUniformLocation(program, "uResolution");
        timeLoc = GLES20.glGetUniformLocation(program, "uTime");
    }

    @Override
    protected void onPreDraw() {
        GLES20.glUniform2f(resolutionLoc, outputWidth, outputHeight);
        GLES20.glUniform1f(timeLoc, time);
    }

    /**
     * Only stored here; the value reaches the shader at the next onPreDraw.
     */
    public void setTime(float time) {
        this.time = time;
    }
}
