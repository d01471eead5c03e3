/*
 * Maps two FxBean floats, disto and disti, onto uniforms of a GLSL position effect. bindLocations
 * looks them up in the linked program, applyParams caches the values, and uploadUniforms writes
 * them to the program in use.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class MysticFlowerShader extends ArtEffect {

    private int distoLocation;
    private int distiLocation;

    private float distoValue;
    private float distiValue;

    public MysticFlowerShader() {
        super("mystic_flower", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_mystic_flower.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        distoLocation = GLES20.glGetUniformLocation(program, "mysticFlower_disto");
        distiLocation = GLES20.glGetUniformLocation(program, "mysticFlower_disti");
    }

    @Override
    public void applyParams(FxBean bean) {
        distoValue = bean.getFloat("mysticFlower_disto");
        distiValue = bean.getFloat("mysticFlower_disti");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(distoLocation, distoValue);
        GLES20.glUniform1f(distiLocation, distiValue);
    }

    @Override
    public String getCallLine() {
        // Replaces st with the result, passing both uniforms by name, so later code that reads st
        // sees the new coordinate.
        return "    st = mysticFlower(st, mysticFlower_disto, mysticFlower_disti);\n";
    }
}
