/*
 * Exposes four float uniforms of a GLSL color effect (grid, period, w and h) to FxBean parameters.
 * bindLocations caches the locations per program, applyParams caches the values, and
 * uploadUniforms combines the two, so both must have run before an upload gives meaningful
 * results.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class RotRectsShader extends ArtEffect {

    private int gridLocation;
    private int periodLocation;
    /**
     * Location fields default to 0 until bindLocations runs, and 0 is a real uniform location, not
     * the ignored -1.
     */
    private int wLocation, hLocation;

    private float gridValue;
    private float periodValue;
    private float wValue, hValue;

    public RotRectsShader() {
        super("rot_rects", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_rot_rects.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        gridLocation = GLES20.glGetUniformLocation(program, "rotRects_grid");
        periodLocation = GLES20.glGetUniformLocation(program, "rotRects_period");
        wLocation = GLES20.glGetUniformLocation(program, "rotRects_w");
        hLocation = GLES20.glGetUniformLocation(program, "rotRects_h");
    }

    @Override
    public void applyParams(FxBean bean) {
        gridValue = bean.getFloat("rotRects_grid");
        periodValue = bean.getFloat("rotRects_period");
        wValue = bean.getFloat("rotRects_w");
        hValue = bean.getFloat("rotRects_h");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(gridLocation, gridValue);
        GLES20.glUniform1f(periodLocation, periodValue);
        GLES20.glUniform1f(wLocation, wValue);
        GLES20.glUniform1f(hLocation, hValue);
    }

    @Override
    public String getCallLine() {
        // Passes st and uv; no uniform appears in the call.
        return "    color = rotRects(st, uv);\n";
    }
}
