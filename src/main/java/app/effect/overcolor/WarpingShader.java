/*
 * Lets FxBean values steer a GLSL warping color effect through two float uniforms, warping_angle
 * and warping_color. bindLocations caches their locations, applyParams caches their values, and
 * uploadUniforms writes them to the program in use.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class WarpingShader extends ArtEffect {

    private int angleLocation;
    private int colorLocation;

    private float angleValue;
    private float colorValue;

    public WarpingShader() {
        super("warping", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_warping.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        angleLocation = GLES20.glGetUniformLocation(program, "warping_angle");
        colorLocation = GLES20.glGetUniformLocation(program, "warping_color");
    }

    @Override
    public void applyParams(FxBean bean) {
        angleValue = bean.getFloat("warping_angle");
        colorValue = bean.getFloat("warping_color");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(angleLocation, angleValue);
        GLES20.glUniform1f(colorLocation, colorValue);
    }

    @Override
    public String getCallLine() {
        // Rewrites color from st using both uniforms by name, so renaming a key means changing
        // this string too.
        return "    color = warping(st, warping_angle, warping_color);\n";
    }
}
