package lib.art.block.render;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.lib.gl.GlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import filters.ArtEffect;
import fx.FxBean;
import lib.gl.core.egl.Framebuffer;

/**
 * Draws a project's art effects as one fragment shader. The shader is composed from each effect's
 * source and call line (or is a script given through setShaderScript), compiled on the next render,
 * and drawn over a full quad into a framebuffer, with the params of the current FxBean uploaded
 * through the effects on every frame. Methods other than the setters run on the GL thread.
 */
public class ArtRenderer {
    private static final String TAG = "ArtRenderer";

    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "void main() {\n" +
            "    gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
            "}\n";

    private static final String HEADER =
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "\n" +
            "uniform float uTime;\n" +
            "uniform vec2 uResolution;\n" +
            "\n";

    private static final String MAIN_START =
            "void main() {\n" +
            "    vec2 uv = gl_FragCoord.xy / uResolution;\n" +
            "    vec2 st = (gl_FragCoord.xy * 2.0 - uResolution) / min(uResolution.x, uResolution.y);\n" +
            "    vec3 color = vec3(0.0);\n";

    private static final String MAIN_END =
            "    gl_FragColor = vec4(color, 1.0);\n" +
            "}\n";

    private static final Pattern MAIN = Pattern.compile("\\bvoid\\s+main\\s*\\(");
    private static final Pattern CALL = Pattern.compile("(\\w+)\\s*\\(");
    private static final Pattern COMMENTS = Pattern.compile("//[^\\n]*|/\\*.*?\\*/", Pattern.DOTALL);

    private final List<ArtEffect> effects = new ArrayList<>();
    private final Map<String, Integer> programCache = new HashMap<>();
    private boolean cacheEnabled = true;
    private String source = "";
    private boolean dirty;
    private int program;
    private boolean ready;
    private int timeLocation;
    private int resolutionLocation;
    private int width;
    private int height;
    private float time;
    private boolean animating;
    private long lastFrameNanos;
    private FxBean params = new FxBean();

    /**
     * Takes the effects, composes their shader and hands it to callback (which may be null).
     */
    public void load(List<ArtEffect> effects, Consumer<String> callback) {
        setEffects(effects);
        if (callback != null) {
            callback.accept(source);
        }
    }

    /**
     * Takes the effects (null entries are skipped) and composes their shader.
     */
    public void setEffects(List<ArtEffect> effects) {
        this.effects.clear();
        for (ArtEffect effect : effects) {
            if (effect != null) {
                this.effects.add(effect);
            }
        }
        StringBuilder builder = new StringBuilder(HEADER);
        for (ArtEffect effect : this.effects) {
            builder.append(effect.getSource()).append('\n');
        }
        builder.append(MAIN_START);
        for (ArtEffect effect : this.effects) {
            builder.append(effect.getCallLine());
        }
        builder.append(MAIN_END);
        setSource(builder.toString());
    }

    /**
     * Uses the given shader script instead of the composed one. The effects stay, so their
     * uniforms are still bound and uploaded.
     */
    public void setShaderScript(String script) {
        setSource(script == null ? "" : script);
    }

    private void setSource(String source) {
        this.source = source;
        dirty = true;
    }

    /**
     * With the cache on, a program compiled for a source is kept and reused when that source
     * comes back.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Time in seconds, as uTime.
     */
    public void setTime(float seconds) {
        this.time = seconds;
    }

    /**
     * When animating, the renderer advances uTime itself by the wall time between renders.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
        lastFrameNanos = System.nanoTime();
    }

    public void setParams(FxBean params) {
        this.params = params == null ? new FxBean() : params;
    }

    /**
     * Whether the last compile and link succeeded (and the source passed the checks that can be
     * made without GL).
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Draws into framebuffer at the size set by setSize; inputTexture, when not -1, is bound as
     * uInputTexture. Nothing is drawn (the target is cleared) while the shader is not ready.
     */
    public void render(Framebuffer framebuffer, int inputTexture) {
        if (dirty) {
            compile();
        }
        if (animating) {
            long now = System.nanoTime();
            time += (now - lastFrameNanos) * 1e-9f;
            lastFrameNanos = now;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        framebuffer.bind(width, height);
        GlUtil.clear(0);
        if (ready) {
            GLES20.glUseProgram(program);
            GLES20.glUniform1f(timeLocation, time);
            GLES20.glUniform2f(resolutionLocation, width, height);
            if (inputTexture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uInputTexture"), 0);
            }
            for (ArtEffect effect : effects) {
                effect.applyParams(params);
                effect.uploadUniforms();
            }
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, GlUtil.quadVertices);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);
        }
        framebuffer.unbind();
    }

    private void compile() {
        dirty = false;
        if (!cacheEnabled && program != 0) {
            GLES20.glDeleteProgram(program);
        }
        program = 0;
        ready = false;
        if (!isPlausible(source)) {
            Log.e(TAG, "shader rejected before compiling");
            return;
        }
        Integer cached = cacheEnabled ? programCache.get(source) : null;
        program = cached != null ? cached : GlUtil.createProgram(VERTEX_SHADER, source);
        if (program == 0) {
            return;
        }
        if (cacheEnabled) {
            programCache.put(source, program);
        }
        timeLocation = GLES20.glGetUniformLocation(program, "uTime");
        resolutionLocation = GLES20.glGetUniformLocation(program, "uResolution");
        for (ArtEffect effect : effects) {
            effect.bindLocations(program);
        }
        ready = true;
    }

    /**
     * What can be checked without GL: the source is not blank, has a main, its braces and
     * parentheses pair up, and it defines each effect's function.
     */
    private boolean isPlausible(String source) {
        if (source.trim().isEmpty()) {
            return false;
        }
        String code = COMMENTS.matcher(source).replaceAll(" ");
        if (!MAIN.matcher(code).find() || !balanced(code, '{', '}') || !balanced(code, '(', ')')) {
            return false;
        }
        for (ArtEffect effect : effects) {
            Matcher call = CALL.matcher(effect.getCallLine());
            if (call.find() && !Pattern.compile("\\b\\w+\\s+" + call.group(1) + "\\s*\\(").matcher(code).find()) {
                return false;
            }
        }
        return true;
    }

    private static boolean balanced(String code, char open, char close) {
        int depth = 0;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == open) {
                depth++;
            } else if (c == close && --depth < 0) {
                return false;
            }
        }
        return depth == 0;
    }

    public void release() {
        for (int cached : programCache.values()) {
            GLES20.glDeleteProgram(cached);
        }
        if (program != 0 && !programCache.containsValue(program)) {
            GLES20.glDeleteProgram(program);
        }
        programCache.clear();
        program = 0;
        ready = false;
        dirty = true;
    }
}
