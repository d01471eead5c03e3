/*
 * Feeds three FxBean floats into a GLSL position effect that replaces st. bindLocations caches the
 * uniform locations for fine, tidy and times, applyParams caches their values, and uploadUniforms
 * writes all three to the program in use.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class Fbm1Shader extends ArtEffect {

    private int fineLocation;
    private int tidyLocation;
    private int timesLocation;

    private float fineValue;
    private float tidyValue;
    private float timesValue;

    public Fbm1Shader() {
        super("fbm_1", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_fbm_1.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        fineLocation = GLES20.glGetUniformLocation(program, "fbm_1_fine");
        tidyLocation = GLES20.glGetUniformLocation(program, "fbm_1_tidy");
        timesLocation = GLES20.glGetUniformLocation(program, "fbm_1_times");
    }

    @Override
    public void applyParams(FxBean bean) {
        fineValue = bean.getFloat("fbm_1_fine");
        tidyValue = bean.getFloat("fbm_1_tidy");
        timesValue = bean.getFloat("fbm_1_times");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(fineLocation, fineValue);
        GLES20.glUniform1f(tidyLocation, tidyValue);
        GLES20.glUniform1f(timesLocation, timesValue);
    }

    @Override
    public String getCallLine() {
        // fbm_1_fine is uploaded but not passed here; only tidy and times are arguments. If the
        // compiled program does not use fine, its location is -1 and glUniform1f ignores the call.
        return "    st = fbm_1(st, fbm_1_tidy, fbm_1_times);\n";
    }
}
