/*
 * Drives a color effect written in GLSL. The shader text comes from an asset, bindLocations looks
 * up two float uniforms in a linked program, applyParams copies their values from an FxBean under
 * the same keys, and uploadUniforms sends the cached values to the program currently in use.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class CmykShader extends ArtEffect {

    private int smoothLocation;
    private int thresLocation;

    private float smoothValue;
    private float thresValue;

    public CmykShader() {
        super("cmyk", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_cmyk.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        smoothLocation = GLES20.glGetUniformLocation(program, "cmyk_smooth");
        thresLocation = GLES20.glGetUniformLocation(program, "cmyk_thres");
    }

    @Override
    public void applyParams(FxBean bean) {
        smoothValue = bean.getFloat("cmyk_smooth");
        thresValue = bean.getFloat("cmyk_thres");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(smoothLocation, smoothValue);
        GLES20.glUniform1f(thresLocation, thresValue);
    }

    @Override
    public String getCallLine() {
        // The line overwrites color using st alone; neither uniform is an argument here.
        return "    color = cmyk(st);\n";
    }
}
