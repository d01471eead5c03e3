/*
 * Fluffballs effect with five float parameters: each one is looked up as a uniform, read from an
 * FxBean under the same key, uploaded, and passed into the generated fluffballs call.
 */
package mixcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import fx.FxBean;
import filters.ArtEffect;

public class FluffballsEffect extends ArtEffect {
    private int c1Loc;
    private int c2Loc;
    private int c3Loc;
    private int deformLoc;
    private int norLoc;
    private float c1Value;
    private float c2Value;
    private float c3Value;
    private float deformValue;
    private float norValue;


    public FluffballsEffect() {
        super("fluffballs", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/mixcolor/mc_fluffballs.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        c1Loc = GLES20.glGetUniformLocation(program, "fluffballs_c1");
        c2Loc = GLES20.glGetUniformLocation(program, "fluffballs_c2");
        c3Loc = GLES20.glGetUniformLocation(program, "fluffballs_c3");
        // Locations are keyed by the GLSL uniform names, which match the FxBean keys and the names
        // used in getCallLine.
        norLoc = GLES20.glGetUniformLocation(program, "fluffballs_nor");
        deformLoc = GLES20.glGetUniformLocation(program, "fluffballs_deform");
    }

    @Override
    public void applyParams(FxBean bean) {
        c1Value = bean.getFloat("fluffballs_c1");
        c2Value = bean.getFloat("fluffballs_c2");
        c3Value = bean.getFloat("fluffballs_c3");
        norValue = bean.getFloat("fluffballs_nor");
        deformValue = bean.getFloat("fluffballs_deform");
    }

    @Override
    public void uploadUniforms() {
        // Each glUniform1f targets the program in use at call time, so that program must be
        // current and be the one passed to bindLocations.
        GLES20.glUniform1f(c1Loc, c1Value);
        GLES20.glUniform1f(c2Loc, c2Value);
        GLES20.glUniform1f(c3Loc, c3Value);
        GLES20.glUniform1f(norLoc, norValue);
        GLES20.glUniform1f(deformLoc, deformValue);
    }

    @Override
    public String getCallLine() {
        // Argument order differs from the field order: deform comes before nor.
        return "    color = fluffballs(st, color, fluffballs_c1, fluffballs_c2, fluffballs_c3, fluffballs_deform, fluffballs_nor);\n";
    }
}
