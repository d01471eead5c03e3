/*
 * Carries seven float parameters for a GLSL moon color effect from an FxBean into the shader. The
 * constructor registers the name moon with the shader source loaded from an asset. bindLocations
 * caches one location per uniform, applyParams takes a snapshot of the bean, and uploadUniforms
 * writes that snapshot with glUniform1f. A change in the bean shows up only after applyParams runs
 * again and the values are uploaded.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class MoonShader extends ArtEffect {

    private int darkLocation;
    private int hazeLocation;
    private int xLocation, yLocation;
    private int radiusLocation;
    private int lightLocation;
    private int clearLocation;

    /**
     * These hold the last values read from the bean and stay at 0 until applyParams first runs.
     */
    private float darkValue, hazeValue, xValue, yValue;
    private float radiusValue, lightValue, clearValue;

    public MoonShader() {
        super("moon", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_moon.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        darkLocation = GLES20.glGetUniformLocation(program, "moon_dark");
        hazeLocation = GLES20.glGetUniformLocation(program, "moon_haze");
        xLocation = GLES20.glGetUniformLocation(program, "moon_x");
        yLocation = GLES20.glGetUniformLocation(program, "moon_y");
        radiusLocation = GLES20.glGetUniformLocation(program, "moon_radius");
        lightLocation = GLES20.glGetUniformLocation(program, "moon_light");
        clearLocation = GLES20.glGetUniformLocation(program, "moon_clear");
    }

    @Override
    public void applyParams(FxBean bean) {
        darkValue = bean.getFloat("moon_dark");
        hazeValue = bean.getFloat("moon_haze");
        xValue = bean.getFloat("moon_x");
        yValue = bean.getFloat("moon_y");
        radiusValue = bean.getFloat("moon_radius");
        lightValue = bean.getFloat("moon_light");
        clearValue = bean.getFloat("moon_clear");
    }

    @Override
    public void uploadUniforms() {
        // The order of these calls does not matter, since each writes its own location. However,
        // the locations must come from the program currently made active with glUseProgram.
        GLES20.glUniform1f(darkLocation, darkValue);
        GLES20.glUniform1f(hazeLocation, hazeValue);
        GLES20.glUniform1f(xLocation, xValue);
        GLES20.glUniform1f(yLocation, yValue);
        GLES20.glUniform1f(radiusLocation, radiusValue);
        GLES20.glUniform1f(lightLocation, lightValue);
        GLES20.glUniform1f(clearLocation, clearValue);
    }

    @Override
    public String getCallLine() {
        return "    color = moon(st, moon_dark, moon_haze, moon_x, moon_y, moon_radius, moon_light, moon_clear);\n";
    }
}
