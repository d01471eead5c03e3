/*
 * Drives a GLSL position effect with three FxBean floats: period, twist and freq. bindLocations
 * caches their uniform locations per linked program, applyParams takes a snapshot of the bean
 * values, and uploadUniforms writes that snapshot with glUniform1f. A change in the bean therefore
 * takes effect only after applyParams and the next upload.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class ShuffleMosaicShader extends ArtEffect {

    private int periodLocation;
    private int twistLocation;
    private int freqLocation;

    private float periodValue;
    private float twistValue;
    private float freqValue;

    public ShuffleMosaicShader() {
        super("shuffle_mosaic", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_shuffle_mosaic.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        periodLocation = GLES20.glGetUniformLocation(program, "shuffleMosaic_period");
        twistLocation = GLES20.glGetUniformLocation(program, "shuffleMosaic_twist");
        freqLocation = GLES20.glGetUniformLocation(program, "shuffleMosaic_freq");
    }

    @Override
    public void applyParams(FxBean bean) {
        periodValue = bean.getFloat("shuffleMosaic_period");
        twistValue = bean.getFloat("shuffleMosaic_twist");
        freqValue = bean.getFloat("shuffleMosaic_freq");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(periodLocation, periodValue);
        GLES20.glUniform1f(twistLocation, twistValue);
        GLES20.glUniform1f(freqLocation, freqValue);
    }

    @Override
    public String getCallLine() {
        // All three uniforms are passed by name, so they must exist under these names in the
        // shader asset.
        return "    st = shuffleMosaic(st, shuffleMosaic_period, shuffleMosaic_twist, shuffleMosaic_freq);\n";
    }
}
