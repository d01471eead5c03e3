/*
 * Connects two FxBean floats, amplitude and pow, to uniforms of a GLSL position effect that
 * rewrites st. bindLocations gets the locations from a linked program, applyParams gets the
 * values, and uploadUniforms sends both with glUniform1f to the current program.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class CrumpledWaveShader extends ArtEffect {

    private int amplitudeLocation;
    private int powLocation;

    private float amplitudeValue;
    private float powValue;

    public CrumpledWaveShader() {
        super("crumpled_wave", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_crumpled_wave.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        amplitudeLocation = GLES20.glGetUniformLocation(program, "crumpledWave_amplitude");
        powLocation = GLES20.glGetUniformLocation(program, "crumpledWave_pow");
    }

    @Override
    public void applyParams(FxBean bean) {
        amplitudeValue = bean.getFloat("crumpledWave_amplitude");
        powValue = bean.getFloat("crumpledWave_pow");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(amplitudeLocation, amplitudeValue);
        GLES20.glUniform1f(powLocation, powValue);
    }

    @Override
    public String getCallLine() {
        // Both uniforms are passed by name, so the shader asset must declare them with exactly
        // these names.
        return "    st = crumpledWave(st, crumpledWave_amplitude, crumpledWave_pow);\n";
    }
}
