/*
 * Shared lifecycle for GL texture objects; each subclass supplies only the bind target. init
 * generates a texture name, retrying with glFinish and short sleeps while GL returns 0, then
 * applies sampling params, and release deletes the name. The name sits in a one-element array so
 * it can go straight to glGenTextures and glDeleteTextures, and 0 means not created. A FrameBuffer
 * records itself through setAttachedFrameBuf, and release throws while that link is set, so the
 * texture must be detached first.
 */
package com.prilaren.gl.texture;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.util.Log;

import com.prilaren.lib.gl.GlUtil;

import java.util.Arrays;

import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glFinish;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glTexParameteri;

abstract class BaseTexture implements Texture {

    /**
     * Log tag taken from the runtime subclass name, so ExternalTexture and Texture2D log under
     * their own names.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Element 0 holds the GL texture name; 0 means none, and isInitialized, equals and hashCode
     * all read it.
     */
    protected final int[] texIds;
    private TextureParams textureParams;
    /**
     * Back-reference set and cleared by FrameBuffer.attachColor and detachColor; while it is
     * non-null, release throws.
     */
    private RenderTarget attachedFrameBuf;
    private final int[] previousBindingIds = new int[1];

    {
        texIds = new int[1];
        texIds[0] = 0;
    }

    @Override
    public void bind() {
        // Binds on whichever texture unit is currently active; the previous binding on that unit
        // is not saved.
        glBindTexture(target(), id());
    }

    @Override
    public void unbind() {
        glBindTexture(target(), 0);
    }

    /**
     * Null params fall back to TextureParams defaults. The texture is bound only to set
     * parameters, and then 0 is bound to the target, so a previous binding there is not restored.
     */
    public void applyTextureParams(TextureParams params) {
        if (params == null) {
            params = new TextureParams();
        }
        textureParams = params;
        final int target = target();

        bind();
        glTexParameteri(target, GL_TEXTURE_MIN_FILTER, params.minFilter);
        glTexParameteri(target, GL_TEXTURE_MAG_FILTER, params.magFilter);
        glTexParameteri(target, GL_TEXTURE_WRAP_S, params.wrapS);
        glTexParameteri(target, GL_TEXTURE_WRAP_T, params.wrapT);
        unbind();
    }

    @Override
    public int id() {
        return texIds[0];
    }

    @Override
    public RenderTarget getAttachedFrameBuf() {
        return attachedFrameBuf;
    }

    public void setAttachedFrameBuf(RenderTarget attachedFrameBuf) {
        this.attachedFrameBuf = attachedFrameBuf;
    }

    public void release() {
        // Releasing an uncreated texture does nothing, so repeated calls are allowed.
        if (!isInitialized()) {
            return;
        }

        // A texture still attached to a frame buffer must be detached first, as
        // FrameBuffer.releaseFrameBuffer does before it releases the texture.
        if (getAttachedFrameBuf() != null) {
            throw new IllegalStateException("texture has not detach from frame buf " + attachedFrameBuf);
        }

        glDeleteTextures(1, texIds, 0);
        // Virtual: Texture2D also zeroes its size here.
        resetTexId();
    }

    /**
     * An already created texture returns true without reapplying params.
     */
    public boolean init(TextureParams params) {
        if (isInitialized()) {
            Log.e(tag, "init: has init");
            return true;
        }

        texIds[0] = 0;
        // There are up to 100 attempts. From the second on, glFinish drains pending GL work and a
        // still-zero id sleeps attempt ms (2, 3, ... 100), which totals at most 5049 ms.
        int attempt = 0;

        // retry up to 100 times until a texture object is generated
        while (texIds[0] == 0 && attempt++ < 100) {
            // Overwrites texIds[0] on each pass; a nonzero name ends the loop.
            glGenTextures(1, texIds, 0);
            if (attempt > 1) {
                Log.e(tag, "tryCreateTextureObj: " + texIds[0] + "---------- tryCount: " + attempt);
                long finishStart = System.currentTimeMillis();
                glFinish();
                Log.e(tag, "tryCreateTextureObj: cost: " + (System.currentTimeMillis() - finishStart));
                if (texIds[0] == 0) {
                    try {
                        Thread.sleep(attempt);
                    } catch (InterruptedException e) {
                        Log.e(tag, "tryCreateTextureObj: ", e);
                    }
                }
            }
        }
        // Diagnostics only: logs the GL error, the EGL error and the current EGL context and draw
        // surface before the failure below.
        if (texIds[0] == 0) {
            Log.e(tag, "tryCreateTextureObj: " + texIds[0]);
            final EGLContext currentContext = EGL14.eglGetCurrentContext();
            final EGLSurface currentSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            GlUtil.logGlError("AAA");
            Log.e(tag, "tryCreateTextureObj: " + EGL14.eglGetError() + " " + currentContext + " " + currentSurface);
        }

        if (texIds[0] == 0) {
            Log.e(tag, "init: create texture obj fail");
            return false;
        }

        // Binds and then unbinds the target, so the texture is not left bound after init.
        applyTextureParams(params);

        // A true result is treated as failure: the new name is deleted and reset, so init leaves
        // the object uncreated rather than half set up.
        if (GlUtil.checkGlError(tag + " after init")) {
            glDeleteTextures(1, texIds, 0);
            resetTexId();
            return false;
        }

        return true;
    }

    public boolean isInitialized() {
        return texIds[0] != 0;
    }

    protected void resetTexId() {
        texIds[0] = 0;
    }

    /**
     * Equality is by runtime class and texture name, so two uncreated instances of one class
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseTexture that = (BaseTexture) o;

        return Arrays.equals(texIds, that.texIds);

    }

    @Override
    public int hashCode() {
        // The hash follows the mutable name, so an instance kept in a hash set or map must not be
        // created or released while it is stored there.
        return Arrays.hashCode(texIds);
    }

    @Override
    public String toString() {
        return "BaseTexture{" +
                "TAG='" + tag + '\'' +
                ", texId=" + Arrays.toString(texIds) +
                ", attachingFrameBuf=" + attachedFrameBuf +
                ", previousBindingTexId=" + Arrays.toString(previousBindingIds) +
                '}';
    }
}
