/*
 * Links two FxBean floats, layers and rot, to uniforms of a GLSL position effect. bindLocations
 * resolves their locations in a linked program, applyParams stores the values, and uploadUniforms
 * sends them to the current program.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class GlassRotShader extends ArtEffect {
    private int layersLocation;
    private int rotLocation;

    private float layersValue;
    private float rotValue;

    public GlassRotShader() {
        super("glass_rot", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_glass_rot.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        layersLocation = GLES20.glGetUniformLocation(program, "glassRot_layers");
        rotLocation = GLES20.glGetUniformLocation(program, "glassRot_rot");
    }

    @Override
    public void applyParams(FxBean bean) {
        layersValue = bean.getFloat("glassRot_layers");
        rotValue = bean.getFloat("glassRot_rot");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(layersLocation, layersValue);
        GLES20.glUniform1f(rotLocation, rotValue);
    }

    @Override
    public String getCallLine() {
        // Only glassRot_rot is an argument; glassRot_layers is uploaded but is not named in this
        // line.
        return "    st = glassRot(st, glassRot_rot);\n";
    }
}
