/*
 * Carries four FxBean floats into a GLSL position effect that rewrites st. bindLocations caches
 * one location per uniform, applyParams copies the bean values into parallel fields, and
 * uploadUniforms writes each value to its location in the current program. The call line passes
 * all four uniforms by name, so the keys, the uniform names and this string must change together.
 */
package app.effect.position;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filters.ArtEffect;
import fx.FxBean;

public class HeartBeatShader extends ArtEffect {

    private int bLocation;
    private int freqLocation;
    private int posYLocation;
    private int sharpenLocation;

    private float bValue;
    private float freqValue;
    private float posYValue;
    private float sharpenValue;

    public HeartBeatShader() {
        super("heart_beat", EncryptShaderUtil.instance.getShaderStringFromAsset("art_blocks/shader/pos/p_heart_beat.glsl"));
    }

    @Override
    public void bindLocations(int program) {
        bLocation = GLES20.glGetUniformLocation(program, "heartBeat_b");
        freqLocation = GLES20.glGetUniformLocation(program, "heartBeat_freq");
        posYLocation = GLES20.glGetUniformLocation(program, "heartBeat_pos_y");
        sharpenLocation = GLES20.glGetUniformLocation(program, "heartBeat_sharpen");
    }

    @Override
    public void applyParams(FxBean bean) {
        bValue = bean.getFloat("heartBeat_b");
        freqValue = bean.getFloat("heartBeat_freq");
        // The key here is heartBeat_pos_y, with an underscore; it matches the uniform name rather
        // than the field name.
        posYValue = bean.getFloat("heartBeat_pos_y");
        sharpenValue = bean.getFloat("heartBeat_sharpen");
    }

    @Override
    public void uploadUniforms() {
        GLES20.glUniform1f(bLocation, bValue);
        GLES20.glUniform1f(freqLocation, freqValue);
        GLES20.glUniform1f(posYLocation, posYValue);
        GLES20.glUniform1f(sharpenLocation, sharpenValue);
    }

    @Override
    public String getCallLine() {
        return "    st = heartBeat(st, heartBeat_b, heartBeat_freq, heartBeat_pos_y, heartBeat_sharpen);\n";
    }
}
