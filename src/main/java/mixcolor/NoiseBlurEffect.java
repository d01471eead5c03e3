/*
 * Noise blur effect with two float parameters, fine and light, that it binds, reads from an FxBean
 * and uploads before the generated call runs.
 */
package mixcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import fx.FxBean;
import filters.ArtEffect;

public class NoiseBlurEffect extends ArtEffect {
    private int fineLoc;
    private int lightLoc;
    private float fineValue;
    private float lightValue;

    public NoiseBlurEffect() {
        super("noise_blur", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/mixcolor/mc_noise_blur.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        fineLoc = GLES20.glGetUniformLocation(program, "noiseBlur_fine");
        lightLoc = GLES20.glGetUniformLocation(program, "noiseBlur_light");
    }

    @Override
    public void applyParams(FxBean bean) {
        // Absent keys read as 0 through FxBean.getFloat.
        fineValue = bean.getFloat("noiseBlur_fine");
        lightValue = bean.getFloat("noiseBlur_light");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(fineLoc, fineValue);
        GLES20.glUniform1f(lightLoc, lightValue);
    }

    @Override
    public String getCallLine() {
        // The call passes both st and uv, so the generated shader body must have both in scope
        // before this line.
        return "    color = noiseBlur(st, uv, color, noiseBlur_fine, noiseBlur_light);\n";
    }
}
