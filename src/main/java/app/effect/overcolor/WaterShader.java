/*
 * Binds four float uniforms of a GLSL water color effect (sunx, suny, wave1 and wave2) to FxBean
 * keys of the same names. bindLocations resolves the locations once per linked program,
 * applyParams copies the values, and uploadUniforms sends them with glUniform1f.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class WaterShader extends ArtEffect {

    private int sunxLocation;
    private int sunyLocation;
    private int wave1Location;
    private int wave2Location;

    private float sunxValue;
    private float sunyValue;
    private float wave1Value;
    private float wave2Value;

    public WaterShader() {
        super("water", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_water.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        sunxLocation = GLES20.glGetUniformLocation(program, "water_sunx");
        sunyLocation = GLES20.glGetUniformLocation(program, "water_suny");
        wave1Location = GLES20.glGetUniformLocation(program, "water_wave1");
        wave2Location = GLES20.glGetUniformLocation(program, "water_wave2");
    }

    @Override
    public void applyParams(FxBean bean) {
        sunxValue = bean.getFloat("water_sunx");
        sunyValue = bean.getFloat("water_suny");
        wave1Value = bean.getFloat("water_wave1");
        wave2Value = bean.getFloat("water_wave2");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(sunxLocation, sunxValue);
        GLES20.glUniform1f(sunyLocation, sunyValue);
        GLES20.glUniform1f(wave1Location, wave1Value);
        GLES20.glUniform1f(wave2Location, wave2Value);
    }

    @Override
    public String getCallLine() {
        // Only st is passed, so the four uniforms affect the result only if the GLSL function
        // reads them as globals.
        return "    color = water(st);\n";
    }
}
