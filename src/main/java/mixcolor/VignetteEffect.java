/*
 * Vignette effect with one parameter, vignette_v, bound as a uniform, read from an FxBean and
 * passed to the vignette call.
 */
package mixcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import fx.FxBean;
import filters.ArtEffect;

public class VignetteEffect extends ArtEffect {
    private int vignetteLoc;
    private float vignetteValue;

    public VignetteEffect() {
        super("vignette", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/mixcolor/mc_vignette.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        vignetteLoc = GLES20.glGetUniformLocation(program, "vignette_v");
    }

    @Override
    public void applyParams(FxBean bean) {
        // A missing key gives 0.
        vignetteValue = bean.getFloat("vignette_v");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(vignetteLoc, vignetteValue);
    }

    @Override
    public String getCallLine() {
        // Here color precedes uv, whereas the dither, sakura and stripes_2 calls put st before
        // color.
        return "    color = vignette(color, uv, vignette_v);\n";
    }
}
