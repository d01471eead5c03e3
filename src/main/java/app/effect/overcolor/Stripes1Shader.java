/*
 * Maps four FxBean floats, three color parameters and a count, onto uniforms of a GLSL stripes
 * color effect. bindLocations and applyParams fill two parallel sets of fields, one for locations
 * and one for values, and uploadUniforms pairs them up. The key strings in all three methods and
 * in getCallLine must stay identical to the uniform names in the shader asset.
 */
package app.effect.overcolor;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class Stripes1Shader extends ArtEffect {

    private int c1Location;
    private int c2Location;
    private int c3Location;
    private int countLocation;

    /**
     * Each color parameter is a single float sent with glUniform1f, not a vector, so the GLSL side
     * must declare it as a float.
     */
    private float c1Value;
    private float c2Value;
    private float c3Value;
    private float countValue;

    public Stripes1Shader() {
        super("stripes1", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/overcolor/oc_stripes1.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        c1Location = GLES20.glGetUniformLocation(program, "stripes1_c1");
        c2Location = GLES20.glGetUniformLocation(program, "stripes1_c2");
        c3Location = GLES20.glGetUniformLocation(program, "stripes1_c3");
        countLocation = GLES20.glGetUniformLocation(program, "stripes1_count");
    }

    @Override
    public void applyParams(FxBean bean) {
        c1Value = bean.getFloat("stripes1_c1");
        c2Value = bean.getFloat("stripes1_c2");
        c3Value = bean.getFloat("stripes1_c3");
        countValue = bean.getFloat("stripes1_count");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(c1Location, c1Value);
        GLES20.glUniform1f(c2Location, c2Value);
        GLES20.glUniform1f(c3Location, c3Value);
        GLES20.glUniform1f(countLocation, countValue);
    }

    @Override
    public String getCallLine() {
        return "    color = stripes1(st, stripes1_c1, stripes1_c2, stripes1_c3, stripes1_count);\n";
    }
}
