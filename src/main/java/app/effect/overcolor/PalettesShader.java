/*
 * Connects a GLSL palette color effect to two float parameters. bindLocations looks up
 * palettes_speed and palettes_shadow in the linked program, applyParams reads the same keys from
 * an FxBean, and uploadUniforms writes the stored floats to the current program.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class PalettesShader extends ArtEffect {

    private int speedLocation;
    private int shadowLocation;

    private float speedValue;
    private float shadowValue;

    public PalettesShader() {
        super("palettes", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_palettes.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        speedLocation = GLES20.glGetUniformLocation(program, "palettes_speed");
        shadowLocation = GLES20.glGetUniformLocation(program, "palettes_shadow");
    }

    @Override
    public void applyParams(FxBean bean) {
        speedValue = bean.getFloat("palettes_speed");
        shadowValue = bean.getFloat("palettes_shadow");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(speedLocation, speedValue);
        GLES20.glUniform1f(shadowLocation, shadowValue);
    }

    @Override
    public String getCallLine() {
        // Both uniforms are passed by name, so the shader asset must declare them under exactly
        // these names.
        return "    color = palettes(st, palettes_speed, palettes_shadow);\n";
    }
}
