/*
 * Dither effect: loads its GLSL source, binds the dither_v uniform, copies its value from an
 * FxBean and emits the shader call line.
 */
package mixcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import fx.FxBean;
import filters.ArtEffect;

public class DitherEffect extends ArtEffect {
    private int ditherLoc;
    private float ditherValue;

    public DitherEffect() {
        super("dither", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/mixcolor/mc_dither.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        ditherLoc = GLES20.glGetUniformLocation(program, "dither_v");
    }

    @Override
    public void applyParams(FxBean bean) {
        ditherValue = bean.getFloat("dither_v");
    }

    @Override
    public void uploadUniforms() {
        // Uses the location from bindLocations and the value from applyParams; before either runs,
        // both fields hold 0.
        GLES20.glUniform1f(ditherLoc, ditherValue);
    }

    @Override
    public String getCallLine() {
        return "    color = dither(st, color, dither_v);\n";
    }
}
