/*
 * Wraps one GL framebuffer object with at most one 2D color texture. Calls must follow the order
 * init, attachColor with a created and allocated Texture2D, bind and draw, then detachColor and
 * destroy; releaseFrameBuffer runs the last steps and also releases the texture. The attachment is
 * recorded on both sides, in colorAttachment and in the texture's attachedFrameBuf, and bind,
 * destroy and BaseTexture.release each check that pairing. Size, aspect ratio and full-area reads
 * are derived from the attachment through FrameBufferUtils.
 */
package com.prilaren.gl.texture;

import android.graphics.Bitmap;
import android.util.Log;

import com.prilaren.lib.gl.GlUtil;

import java.util.Arrays;

import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_FRAMEBUFFER_BINDING;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glDeleteFramebuffers;
import static android.opengl.GLES20.glFramebufferTexture2D;
import static android.opengl.GLES20.glGenFramebuffers;
import static android.opengl.GLES20.glGetIntegerv;

/**
 * 帧缓冲对象，持有一个颜色附着纹理
 */
@SuppressWarnings("SameParameterValue")
public class FrameBuffer implements RenderTarget {

    /**
     * GL framebuffer name; -1 marks not created, and destroy sets it back to -1.
     */
    private final int[] fboIds = {-1};
    private final int[] spareId = {-1};

    /**
     * The single color texture, linked both ways with its attachedFrameBuf; null when detached.
     */
    private Texture2D colorAttachment;

    public FrameBuffer() {
    }

    /**
     * Order matters: detachColor must run before destroy, which throws while a texture is
     * attached, and the texture is released only after unlinking because its release throws while
     * linked.
     */
    public static void releaseFrameBuffer(RenderTarget frameBuffer) {
        if (frameBuffer == null) {
            return;
        }
        Texture2D tex2D = frameBuffer.detachColor();
        if (tex2D != null) {
            tex2D.release();
        }
        frameBuffer.destroy();
    }

    @Override
    public void bind() {
        // Refuses to bind unless this buffer is created and holds a created texture that points
        // back to it, so a half-linked state fails loudly.
        if (!isInitialized() || colorAttachment == null || !colorAttachment.isInitialized() || colorAttachment.getAttachedFrameBuf() != this) {
            throw new IllegalStateException("FrameBuffer bind() " + isInitialized() + " " + colorAttachment);
        }
        glBindFramebuffer(GL_FRAMEBUFFER, fboIds[0]);
    }

    public boolean isBound() {
        // Reads the context's current GL_FRAMEBUFFER_BINDING and compares it with this buffer's
        // name.
        final int[] tmp = new int[1];
        tmp[0] = -1;
        glGetIntegerv(GL_FRAMEBUFFER_BINDING, tmp, 0);
        return tmp[0] == fboIds[0];
    }

    @Override
    public void unbind() {
        // Binds the default framebuffer 0 rather than restoring whatever was bound before.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    @Override
    public void destroy() {
        // Callers detach first; releaseFrameBuffer does this for them.
        if (colorAttachment != null) {
            throw new IllegalStateException("color attachment not detached!");
        }
        glDeleteFramebuffers(1, fboIds, 0);
        fboIds[0] = -1;
    }

    public void attachColor(final Texture2D attachment) {
        if (!isInitialized()) {
            throw new IllegalStateException("frame buffer not initialized");
        }

        if (colorAttachment != null) {
            throw new IllegalStateException("already has attachment!");
        }

        // The texture must be created and given storage by Texture2D.allocate before it can be
        // attached.
        if (!attachment.isInitialized()) {
            throw new IllegalArgumentException("color attachment not initialized.");
        }

        if (!attachment.isAllocated()) {
            throw new IllegalArgumentException("color attachment storage not allocated.");
        }

        // Attaching the same texture again only logs and returns, without any GL work.
        if (attachment.getAttachedFrameBuf() != null) {
            if (attachment.getAttachedFrameBuf() != this) {
                throw new IllegalStateException("texture has been attached to another frame buf.");
            } else {
                Log.e("FrameBuffer", "attachColor: try to attach the same attachment to frame buf again.");
                return;
            }
        }

        // Both sides are linked before bind, because its check requires the back-reference.
        colorAttachment = attachment;
        attachment.setAttachedFrameBuf(this);

        bind();
        // Attaches mip level 0 of the texture as color attachment 0.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, attachment.id(), 0);
        unbind();

        // On a GL error both links are undone, so the texture can be attached elsewhere or
        // released.
        if (GlUtil.checkGlError("after attach color")) {
            colorAttachment.setAttachedFrameBuf(null);
            colorAttachment = null;
        }
    }

    @Override
    public Texture2D detachColor() {
        GlUtil.checkGlError("FrameBuffer before detach color");
        if (colorAttachment == null) {
            return null;
        }
        // Binds while the links are still set, because bind throws once the texture's
        // back-reference is cleared.
        bind();
        // Attaching name 0 removes the texture from the GL framebuffer without deleting it; the
        // caller gets the texture back.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        unbind();
        colorAttachment.setAttachedFrameBuf(null);
        Texture2D tmp = colorAttachment;
        colorAttachment = null;
        GlUtil.checkGlError("FrameBuffer after detach color");
        return tmp;
    }

    public int getFboId() {
        return fboIds[0];
    }

    @Override
    public boolean isInitialized() {
        return fboIds[0] != -1;
    }

    @Override
    public Texture2D getColorAttachment() {
        return colorAttachment;
    }

    public boolean init() {
        if (isInitialized()) {
            throw new IllegalStateException("frame buffer has initialized!");
        }
        glGenFramebuffers(1, fboIds, 0);

        if (fboIds[0] == -1) {
            Log.e("FrameBuffer", "init: gen frame buffer fail!");
            GlUtil.logGlError("gen frame buffer");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "FrameBuffer{" +
                "id=" + Arrays.toString(fboIds) +
                ", w=" + getWidth() +
                ", h=" + getHeight() +
                '}';
    }

    @Override
    public Bitmap readPixels(int x, int y, int w, int h) {
        if (colorAttachment == null) {
            Log.e("FrameBuffer", "readColorAttachmentPixelsAsBitmap: no color attachment");
            return null;
        }

        // Binds so the read comes from this buffer's color attachment; bind throws if the buffer
        // is not ready, and the default framebuffer is bound afterwards.
        bind();
        long time = System.currentTimeMillis();
        Bitmap bitmap = GlUtil.readPixelsAsBitmap(x, y, w, h);
        Log.e("FrameBuffer", "readColorAttachmentPixelsAsBitmap: " + (System.currentTimeMillis() - time));
        unbind();

        return bitmap;
    }

    @Override
    public int getWidth() {
        // Width and height come from the attachment and are 0 when none is attached.
        return FrameBufferUtils.getWidth(this);
    }

    @Override
    public Bitmap readColorBitmap() {
        return FrameBufferUtils.readBitmap(this);
    }

    @Override
    public int getHeight() {
        return FrameBufferUtils.getHeight(this);
    }

    @Override
    public double getAspectRatio() {
        return FrameBufferUtils.getAspectRatio(this);
    }

    @Override
    public int getPixelCount() {
        return FrameBufferUtils.getPixelCount(this);
    }

}
