/*
 * Feeds four float parameters from an FxBean into a GLSL gradient color function. bindLocations
 * resolves each uniform name once per linked program, applyParams stores the bean values under
 * identical keys, and uploadUniforms writes them to the program in use. The string from
 * getCallLine then calls the GLSL function with those same uniform names as arguments.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class GradientColorShader extends ArtEffect {

    private int c1Location;
    private int c2Location;
    private int c3Location;
    private int dirLocation;

    private float c1Value;
    private float c2Value;
    private float c3Value;
    private float dirValue;

    public GradientColorShader() {
        super("gradient_color", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_gradient_color.glsl"));
    }

    /**
     * Call this after the program links. A name the linker dropped yields -1, and glUniform1f on
     * -1 is silently ignored.
     */
    @Override
    public void bindLocations(int program) {
        c1Location = GLES20.glGetUniformLocation(program, "gradientColor_c1");
        c2Location = GLES20.glGetUniformLocation(program, "gradientColor_c2");
        c3Location = GLES20.glGetUniformLocation(program, "gradientColor_c3");
        dirLocation = GLES20.glGetUniformLocation(program, "gradientColor_dir");
    }

    @Override
    public void applyParams(FxBean bean) {
        c1Value = bean.getFloat("gradientColor_c1");
        c2Value = bean.getFloat("gradientColor_c2");
        c3Value = bean.getFloat("gradientColor_c3");
        dirValue = bean.getFloat("gradientColor_dir");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(c1Location, c1Value);
        GLES20.glUniform1f(c2Location, c2Value);
        GLES20.glUniform1f(c3Location, c3Value);
        GLES20.glUniform1f(dirLocation, dirValue);
    }

    @Override
    public String getCallLine() {
        return "    color = gradientColor(st, gradientColor_c1, gradientColor_c2, gradientColor_c3, gradientColor_dir);\n";
    }
}
