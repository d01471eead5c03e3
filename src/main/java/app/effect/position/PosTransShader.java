/*
 * Registers a GLSL position effect that has no parameters. The binding, parameter and upload hooks
 * are empty, and only the call line that replaces st takes part.
 */
package app.effect.position;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class PosTransShader extends ArtEffect {

    public PosTransShader() {
        super("pos_trans", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_pos_trans.glsl"));
    }

    @Override
    public void bindLocations(int program) {

    }

    @Override
    public void applyParams(FxBean bean) {

    }

    @Override
    public void uploadUniforms() {

    }

    @Override
    public String getCallLine() {
        return "    st = pos_trans(st);\n";
    }
}
