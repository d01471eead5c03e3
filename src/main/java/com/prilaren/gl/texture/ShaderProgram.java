/*
 * Wraps one GL program built from vertex and fragment source that is held until creation.
 * createProgram or ensureProgram builds it through GlUtil. Attribute and uniform locations are
 * then looked up by name and cached in Bundles, and bindTexture gives each sampler uniform its own
 * unit from the first 16. release deletes the program and clears every cache, so a later
 * ensureProgram starts fresh. setViewport stores the viewport, and applyViewport or prepareRender
 * applies it.
 */
package com.prilaren.gl.texture;

import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import com.prilaren.lib.gl.GlUtil;
import com.prilaren.geometry.Insets;

public abstract class ShaderProgram {

    protected final String tag = getClass().getSimpleName();

    @SuppressWarnings("FieldCanBeLocal")
    private int programId = 0;
    private String fragmentSource;
    private String vertexSource;
    private final Bundle uniformLocCache = new Bundle();
    /**
     * Maps a sampler uniform location to its GL_TEXTUREn unit enum; no two entries share a unit.
     */
    private final SparseIntArray textureUnits = new SparseIntArray();
    private final Bundle attribLocCache = new Bundle();

    // for debug
    private boolean checkErrors = true;
    private int debugId = 0;

    /**
     * left and top hold x and y, while right and bottom hold width and height, not edges.
     */
    protected final Insets viewport = new Insets();

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public void setViewport(int x, int y, int w, int h) {
        viewport.left = x;
        viewport.top = y;
        viewport.right = w;
        viewport.bottom = h;
    }

    public final int getAttribLocation(String name) {
        if (isCreated()) {
            // -1 doubles as the cache-miss marker, so a name GL cannot find is stored as -1 and
            // queried again on every call.
            int loc = attribLocCache.getInt(name, -1);
            if (loc == -1) {
                loc = GLES20.glGetAttribLocation(programId, name);
                attribLocCache.putInt(name, loc);
            }
            return loc;
        } else {
            Log.e(tag, "getAttribLoc: not initialzed");
            // Without a program, cached locations are dropped so none outlives the program they
            // came from.
            attribLocCache.clear();
            return -1;
        }
    }

    public final int getUniformLocation(String name) {
        if (isCreated()) {
            int loc = uniformLocCache.getInt(name, -1);
            if (loc == -1) {
                loc = GLES20.glGetUniformLocation(programId, name);
                uniformLocCache.putInt(name, loc);
            }
            return loc;
        } else {
            Log.e(tag, "getUniformLoc: not initialzed");
            uniformLocCache.clear();
            return -1;
        }
    }

    private int getTexUnit(int texLocation) {
        if (isCreated()) {
            int unit = textureUnits.get(texLocation, -1);
            if (unit == -1) { // 不存在时，在 16 个纹理单元中查找未被占用的并记录
                // Takes the lowest unit no other sampler uses: the first sampler gets GL_TEXTURE0
                // and the second GL_TEXTURE1.
                for (unit = GLES20.GL_TEXTURE0; unit <= GLES20.GL_TEXTURE15; unit++) {
                    if (textureUnits.indexOfValue(unit) < 0) {
                        textureUnits.put(texLocation, unit);
                        break;
                    }
                }
                // After a full loop unit is GL_TEXTURE15 + 1, which means all 16 units are taken.
                if (unit > GLES20.GL_TEXTURE15) {
                    Log.e(tag, "getTexUnit: device may not support more than 16 texture unit.");
                    unit = -1;
                }
            }
            return unit;
        } else {
            Log.e(tag, "getTexUnit: not initialized");
            textureUnits.clear();
            return -1;
        }
    }

    public void bindTexture(String samplerName, Texture tex) {
        int texLoc = getUniformLocation(samplerName);
        if (texLoc == -1) {
            Log.e(tag, "glBindTexture: texture loc not found." + samplerName);
            return;
        }
        int unit = getTexUnit(texLoc);
        if (unit == -1) {
            Log.e(tag, "glBindTexture: texture unit not available." + samplerName);
            return;
        }
        // glUniform1i applies to the program in use, so useProgram must be called before this.
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(tex.target(), tex.id());
        // The sampler takes a unit index, not the enum: GL_TEXTURE3 gives 3.
        GLES20.glUniform1i(texLoc, (unit - GLES20.GL_TEXTURE0));
        GlUtil.checkGlError(getClass().getSimpleName() + " glBindTexture ");
    }

    public boolean createProgram() {
        if (isCreated()) {
            throw new IllegalStateException("program has initialized.");
        }

        programId = GlUtil.createProgram(vertexSource, fragmentSource);

        // A 0 result from GlUtil.createProgram means failure and leaves the program uncreated.
        return programId != 0;
    }

    public boolean isCreated() {
        return programId != 0;
    }

    public void release() {
        if (!isCreated()) {
            return;
        }
        uniformLocCache.clear();
        attribLocCache.clear();
        textureUnits.clear();

        // The caches are cleared first, since their locations and units belong to the program
        // being deleted.
        GLES20.glDeleteProgram(programId);
        programId = 0;
    }

    public void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public void unuseProgram() {
        GLES20.glUseProgram(0);
    }

    public boolean isCurrentProgram() {
        final int[] result = {0};
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, result, 0);
        return programId != 0 && programId == result[0];
    }

    /**
     * Creates the program on first use; returns false only when creation failed.
     */
    public boolean ensureProgram() {
        if (!isCreated()) {
            return createProgram();
        }
        return true;
    }

    public void applyViewport() {
        if (checkErrors) {
            GlUtil.debugCheck(debugId);
        }

        GLES20.glViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
    }

    public void prepareRender(RenderTarget frameBuffer) {
        if (frameBuffer != null) {
            // Binding first fails loudly if the target is not ready; the viewport is context state
            // and stays set after unbind, so the target must be bound again before drawing.
            frameBuffer.bind();
        }

        applyViewport();

        if (frameBuffer != null) {
            frameBuffer.unbind();
        }
    }

}
