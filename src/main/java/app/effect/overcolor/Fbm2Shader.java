/*
 * Wraps a GLSL color effect that has two float uniforms, fbm_2_fine and fbm_2_times. bindLocations
 * caches their locations, applyParams caches their values from an FxBean, and uploadUniforms
 * pushes both with glUniform1f, so bindLocations must have run for the same program before any
 * upload.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class Fbm2Shader extends ArtEffect {

    private int fineLocation;
    private int timesLocation;

    private float fineValue;
    private float timesValue;

    public Fbm2Shader() {
        super("fbm_2", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_fbm_2.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        fineLocation = GLES20.glGetUniformLocation(program, "fbm_2_fine");
        timesLocation = GLES20.glGetUniformLocation(program, "fbm_2_times");
    }

    @Override
    public void applyParams(FxBean bean) {
        fineValue = bean.getFloat("fbm_2_fine");
        timesValue = bean.getFloat("fbm_2_times");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(fineLocation, fineValue);
        GLES20.glUniform1f(timesLocation, timesValue);
    }

    @Override
    public String getCallLine() {
        // Only fbm_2_times is passed as an argument; fbm_2_fine is uploaded but is not named in
        // this line.
        return "    color = fbm_2(st, fbm_2_times);\n";
    }
}
