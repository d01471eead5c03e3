/*
 * Feeds five FxBean floats (dir_x, dir_y, fine, chaos and deform) into a GLSL position effect that
 * replaces st. bindLocations resolves each uniform once per linked program, applyParams copies the
 * bean values, and uploadUniforms writes them with glUniform1f to the program in use. The keys,
 * the uniform names and the call line all use the same strings, so a rename must touch all of them
 * and the shader asset.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class SubdivisionShader extends ArtEffect {

    private int dirXLocation;
    private int dirYLocation;
    private int fineLocation;
    private int chaosLocation;
    private int deformLocation;

    private float dirXValue;
    private float dirYValue;
    private float fineValue;
    private float chaosValue;
    private float deformValue;

    public SubdivisionShader() {
        super("subdivision", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_subdivision.glsl"));
    }

    /**
     * This must run again after each relink, because locations belong to one program object. A
     * name the program does not use returns -1, which glUniform1f ignores.
     */
    @Override
    public void bindLocations(int program) {
        dirXLocation = GLES20.glGetUniformLocation(program, "subdivision_dir_x");
        dirYLocation = GLES20.glGetUniformLocation(program, "subdivision_dir_y");
        fineLocation = GLES20.glGetUniformLocation(program, "subdivision_fine");
        chaosLocation = GLES20.glGetUniformLocation(program, "subdivision_chaos");
        deformLocation = GLES20.glGetUniformLocation(program, "subdivision_deform");
    }

    @Override
    public void applyParams(FxBean bean) {
        dirXValue = bean.getFloat("subdivision_dir_x");
        dirYValue = bean.getFloat("subdivision_dir_y");
        fineValue = bean.getFloat("subdivision_fine");
        chaosValue = bean.getFloat("subdivision_chaos");
        deformValue = bean.getFloat("subdivision_deform");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(dirXLocation, dirXValue);
        GLES20.glUniform1f(dirYLocation, dirYValue);
        GLES20.glUniform1f(fineLocation, fineValue);
        GLES20.glUniform1f(chaosLocation, chaosValue);
        GLES20.glUniform1f(deformLocation, deformValue);
    }

    @Override
    public String getCallLine() {
        return "    st = subdivision(st, subdivision_dir_x, subdivision_dir_y, subdivision_fine, subdivision_chaos, subdivision_deform);\n";
    }
}
