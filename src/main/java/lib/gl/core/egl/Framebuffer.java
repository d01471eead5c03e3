/*
 * Renders into an offscreen texture: bind lazily creates a linear-filtered, edge-clamped RGBA
 * texture of the asked size, attaches it as colour attachment 0 of a new framebuffer and sets the
 * viewport, while later binds at the same size only rebind. getTextureId hands the texture to a
 * later draw once unbind has put the default framebuffer back. All calls need the GL thread with a
 * current context; release deletes both objects and zeroes the ids, so the next bind builds them
 * again.
 */
package lib.gl.core.egl;

import android.opengl.GLES20;

/**
 * A framebuffer with one RGBA colour texture. The GL objects are made (or remade for a new size)
 * by bind on the GL thread.
 */
public class Framebuffer {
    private int framebufferId;
    private int textureId;
    private int width;
    private int height;

    public Framebuffer() {
    }

    public Framebuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Makes this the draw target at width x height, with a matching viewport.
     */
    public void bind(int width, int height) {
        // A framebufferId of 0 means nothing is built yet, so a size given to the constructor
        // never skips creation; e.g. bind(512, 512) twice builds once, then bind(1024, 512)
        // releases and rebuilds.
        if (framebufferId == 0 || width != this.width || height != this.height) {
            release();
            this.width = width;
            this.height = height;
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Null data only allocates storage; the contents stay undefined until something is
            // drawn.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glGenFramebuffers(1, ids, 0);
            framebufferId = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        }
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTextureId() {
        return textureId;
    }

    public void release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
