/*
 * Stripes effect with a single count parameter: binds stripes_2_count, reads it from an FxBean and
 * emits the stripes_2 call line.
 */
package mixcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import fx.FxBean;
import filters.ArtEffect;

public class Stripes2Effect extends ArtEffect {
    private int countLoc;
    private float countValue;


    public Stripes2Effect() {
        // The label string equals the name that ArtBlockManager.createEffect maps to this class.
        super("stripes_2", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/mixcolor/mc_stripes_2.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        countLoc = GLES20.glGetUniformLocation(program, "stripes_2_count");
    }

    @Override
    public void applyParams(FxBean bean) {
        // A missing key reads as 0.
        countValue = bean.getFloat("stripes_2_count");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(countLoc, countValue);
    }

    @Override
    public String getCallLine() {
        return "    color = stripes_2(st, color, stripes_2_count);\n";
    }
}
