/*
 * Sakura effect with two float parameters, blur and color, each bound as a uniform, read from an
 * FxBean under its GLSL name and uploaded.
 */
package mixcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import fx.FxBean;
import filters.ArtEffect;

public class SakuraEffect extends ArtEffect {
    private int blurLoc;
    private int colorLoc;
    private float blurValue;
    private float colorValue;

    public SakuraEffect() {
        super("sakura", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/mixcolor/mc_sakura.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        blurLoc = GLES20.glGetUniformLocation(program, "sakura_blur");
        colorLoc = GLES20.glGetUniformLocation(program, "sakura_color");
    }

    @Override
    public void applyParams(FxBean bean) {
        blurValue = bean.getFloat("sakura_blur");
        colorValue = bean.getFloat("sakura_color");
    }

    @Override
    public void uploadUniforms() {
        // A location of -1, which GL returns when a name is absent or unused in the linked
        // program, makes its upload do nothing.
        GLES20.glUniform1f(blurLoc, blurValue);
        GLES20.glUniform1f(colorLoc, colorValue);
    }

    @Override
    public String getCallLine() {
        return "    color = sakura(st, color, sakura_blur);\n";
    }
}
