/*
 * Connects four FxBean floats (times, phase, dist and amp) to uniforms of a GLSL position effect
 * that rewrites st. bindLocations fills the location fields from a linked program, applyParams
 * fills the value fields, and uploadUniforms pairs each location with its value. Uploading before
 * binding writes to location 0, the Java default, instead of to these uniforms.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class StripesOneShader extends ArtEffect {

    private int timesLocation;
    private int phaseLocation;
    private int distLocation;
    private int ampLocation;

    private float timesValue;
    private float phaseValue;
    private float distValue;
    private float ampValue;

    public StripesOneShader() {
        // The effect name stripes_1 differs from the color effect name stripes1 only by the
        // underscore.
        super("stripes_1", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_stripes_1.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        timesLocation = GLES20.glGetUniformLocation(program, "stripes_1_times");
        phaseLocation = GLES20.glGetUniformLocation(program, "stripes_1_phase");
        distLocation = GLES20.glGetUniformLocation(program, "stripes_1_dist");
        ampLocation = GLES20.glGetUniformLocation(program, "stripes_1_amp");
    }

    @Override
    public void applyParams(FxBean bean) {
        timesValue = bean.getFloat("stripes_1_times");
        phaseValue = bean.getFloat("stripes_1_phase");
        distValue = bean.getFloat("stripes_1_dist");
        ampValue = bean.getFloat("stripes_1_amp");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(timesLocation, timesValue);
        GLES20.glUniform1f(phaseLocation, phaseValue);
        GLES20.glUniform1f(distLocation, distValue);
        GLES20.glUniform1f(ampLocation, ampValue);
    }

    @Override
    public String getCallLine() {
        // Every uniform is passed by name, in the same order in which the fields are declared.
        return "    st = stripes_1(st, stripes_1_times, stripes_1_phase, stripes_1_dist, stripes_1_amp);\n";
    }
}
