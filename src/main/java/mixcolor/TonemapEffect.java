/*
 * Tonemap effect with one exposure parameter, bound as tonemap_exposure, read from an FxBean and
 * passed to the tonemap call.
 */
package mixcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import fx.FxBean;
import filters.ArtEffect;

public class TonemapEffect extends ArtEffect {
    private int exposureLoc;
    private float exposureValue;

    public TonemapEffect() {
        super("tonemap", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/mixcolor/mc_tonemap.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        exposureLoc = GLES20.glGetUniformLocation(program, "tonemap_exposure");
    }

    @Override
    public void applyParams(FxBean bean) {
        // An absent key gives an exposure of 0.
        exposureValue = bean.getFloat("tonemap_exposure");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(exposureLoc, exposureValue);
    }

    @Override
    public String getCallLine() {
        // The call passes no st or uv, only the running color and the exposure uniform.
        return "    color = tonemap(color, tonemap_exposure);\n";
    }
}
