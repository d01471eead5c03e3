/*
 * Manages one off-screen render target: a half-float RGBA texture, plus an optional 16-bit depth
 * renderbuffer, sized to the view. A sized bindFrameBuffer call recreates the GL objects whenever
 * the requested size changes; otherwise it rebinds the existing framebuffer. Each bind saves the
 * framebuffer that was bound before it, so unBindFrameBuffer can restore that one. Callers draw
 * between a bind and unBindFrameBuffer, then read the result through getAttachedTexture, and call
 * destroyFrameBuffer to release the GL objects.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic;

import android.opengl.GLES20;
import android.opengl.GLES30;

public class GLFloatFrameBuffer {
    /**
     * INTERNAL_FORMAT and TYPE are shared by every instance and read only inside
     * createFrameBuffer, so changing them affects buffers created afterwards, not existing ones.
     */
    public static int INTERNAL_FORMAT = GLES30.GL_RGBA16F;
    public static int TYPE = GLES30.GL_HALF_FLOAT;
    // [0] framebuffer, [1] color texture, [2] depth renderbuffer, [3] previously bound framebuffer
    private int[] frameIds;
    /**
     * Size from the last sized bind request; starting at 0 means a first 0x0 request skips the
     * destroy step, which is harmless since frameIds is still null then.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    public int bindFrameBuffer(int viewWidth, int viewHeight) {
        return bindFrameBuffer(viewWidth, viewHeight, false);
    }

    /**
     * Allocates texture storage with no initial data, saves the current framebuffer binding in
     * slot 3 and leaves this framebuffer bound on return; the result is glGetError, 0 when no
     * error was raised.
     */
    public int createFrameBuffer(boolean hasDepth, int frameBufferWidth, int frameBufferHeight, int textureTarget, int textureFormat, int textureMinFilterType, int textureMagFilterType, int textureWrapSType, int textureWrapTType) {
        this.frameIds = new int[4];
        GLES30.glGenFramebuffers(1, this.frameIds, 0);
        GLES30.glGenTextures(1, this.frameIds, 1);
        GLES30.glBindTexture(textureTarget, this.frameIds[1]);
        GLES30.glTexImage2D(textureTarget, 0, INTERNAL_FORMAT, frameBufferWidth, frameBufferHeight, 0, textureFormat, TYPE, null);
        GLES30.glTexParameteri(textureTarget, GLES30.GL_TEXTURE_MIN_FILTER, textureMinFilterType);
        GLES30.glTexParameteri(textureTarget, GLES30.GL_TEXTURE_MAG_FILTER, textureMagFilterType);
        GLES30.glTexParameteri(textureTarget, GLES30.GL_TEXTURE_WRAP_S, textureWrapSType);
        GLES30.glTexParameteri(textureTarget, GLES30.GL_TEXTURE_WRAP_T, textureWrapTType);
        GLES30.glGetIntegerv(GLES30.GL_FRAMEBUFFER_BINDING, this.frameIds, 3);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.frameIds[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, textureTarget, this.frameIds[1], 0);
        // Without depth, slot 2 keeps the 0 from the fresh array, which destroyFrameBuffer checks
        // to skip deleting a renderbuffer.
        if (hasDepth) {
            GLES30.glGenRenderbuffers(1, this.frameIds, 2);
            GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, this.frameIds[2]);
            GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT16, frameBufferWidth, frameBufferHeight);
            GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_DEPTH_ATTACHMENT, GLES30.GL_RENDERBUFFER, this.frameIds[2]);
        }
        return GLES30.glGetError();
    }

    public void destroyFrameBuffer() {
        if (this.frameIds != null) {
            try {
                GLES20.glDeleteFramebuffers(1, this.frameIds, 0);
                GLES20.glDeleteTextures(1, this.frameIds, 1);
                if (this.frameIds[2] > 0) {
                    GLES20.glDeleteRenderbuffers(1, this.frameIds, 2);
                }
            } catch (Exception exception) {
                // ignored
            }
            // Cleared even when a delete throws, so the next sized bind creates everything anew.
            this.frameIds = null;
        }
    }

    public int getAttachedTexture() {
        return this.frameIds != null ? this.frameIds[1] : -1;
    }

    public void unBindFrameBuffer() {
        if (this.frameIds != null) {
            // Restores the binding saved by the most recent bind or create, which need not be the
            // default framebuffer 0.
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.frameIds[3]);
        }
    }

    public int bindFrameBuffer(int viewWidth, int viewHeight, boolean hasDepth) {
        // hasDepth only matters when a buffer is created: binding 512x512 twice, first without
        // depth and then with it, keeps the depth-less buffer.
        if (!(this.lastWidth == viewWidth && this.lastHeight == viewHeight)) {
            destroyFrameBuffer();
            this.lastWidth = viewWidth;
            this.lastHeight = viewHeight;
        }
        return this.frameIds == null ? createFrameBuffer(hasDepth, viewWidth, viewHeight, GLES30.GL_TEXTURE_2D, GLES30.GL_RGBA, GLES30.GL_LINEAR, GLES30.GL_LINEAR, GLES30.GL_CLAMP_TO_EDGE, GLES30.GL_CLAMP_TO_EDGE) : bindFrameBuffer();
    }

    public int bindFrameBuffer() {
        if (this.frameIds == null) {
            return -1;
        }
        GLES30.glGetIntegerv(GLES30.GL_FRAMEBUFFER_BINDING, this.frameIds, 3);
        if (this.frameIds == null) {
            return -1;
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.frameIds[0]);
        // Returns glGetError after binding, while -1 above means no buffer exists.
        return GLES20.glGetError();
    }
}
