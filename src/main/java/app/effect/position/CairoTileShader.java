/*
 * Drives a GLSL position effect that remaps the coordinate st, using scale, trunc and deform
 * floats taken from an FxBean. bindLocations looks up the three uniforms in the linked program,
 * applyParams copies the values, and uploadUniforms writes them to the program in use. getCallLine
 * supplies the statement that replaces st with the function's result.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class CairoTileShader extends ArtEffect {

    private int scaleLocation;
    private int truncLocation;
    private int deformLocation;

    private float scaleValue;
    private float truncValue;
    private float deformValue;

    public CairoTileShader() {
        super("cairo_tile", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_cairo_tile.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        scaleLocation = GLES20.glGetUniformLocation(program, "cairoTile_scale");
        truncLocation = GLES20.glGetUniformLocation(program, "cairoTile_trunc");
        deformLocation = GLES20.glGetUniformLocation(program, "cairoTile_deform");
    }

    @Override
    public void applyParams(FxBean bean) {
        scaleValue = bean.getFloat("cairoTile_scale");
        truncValue = bean.getFloat("cairoTile_trunc");
        deformValue = bean.getFloat("cairoTile_deform");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(scaleLocation, scaleValue);
        GLES20.glUniform1f(truncLocation, truncValue);
        GLES20.glUniform1f(deformLocation, deformValue);
    }

    @Override
    public String getCallLine() {
        // Because st is overwritten, any later line that reads st sees the remapped coordinate.
        return "    st = cairoTile(st, cairoTile_scale, cairoTile_trunc, cairoTile_deform);\n";
    }
}
