/*
 * Hands out render targets, each a framebuffer with an RGBA texture as its colour attachment, from
 * an LRU pool keyed by width, height and a debug tag. obtain wraps the request in a TaggedFbSize
 * and lets the pool reuse a cached target or call createRes, and recycle returns a target. The
 * pool hooks decide whether a returned target is still usable, how many bytes it counts for and
 * which key it goes back under. initialize sets the cache limit, clear releases the pool, and
 * toString reports the pool together with two maps.
 */
package com.prilaren.texture.pool;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.gl.texture.FrameBuffer;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;
import com.prilaren.cache.pool.LruTagResPool;
import com.prilaren.geometry.Size;

import java.util.HashMap;
import java.util.Map;

import app.text.StringUtils;

public class FramebufferPool implements PooledResource {
    private final PoolFactory pool = new PoolFactory();

    /**
     * Supplies the LruTagResPool callbacks for framebuffer targets; tags and resources arrive as
     * Object and are cast to TaggedFbSize and RenderTarget.
     */
    private static class PoolFactory extends LruTagResPool {

        @Override
        protected void destroyRes(Object o) {
            FrameBuffer.releaseFrameBuffer((RenderTarget) o);
        }

        @Override
        protected Object createRes(Object tag) {
            TaggedFbSize fbSize = (TaggedFbSize) tag;
            // Returns null when the size is not positive or when texture or framebuffer setup
            // fails.
            return TaggedFramebuffer.createWithAttachedTexture(fbSize.width, fbSize.height, fbSize.debugTag);
        }

        @Override
        protected boolean isResValid(Object o) {
            RenderTarget rt = (RenderTarget) o;
            // A target whose framebuffer or colour texture is no longer initialized is reported
            // invalid, and an uninitialized framebuffer is logged.
            if (!rt.isInitialized()) {
                Log.e("Tex2DFBPool", "checkRecycledResState: " + rt);
                return false;
            }
            return rt.getColorAttachment().isInitialized();
        }

        @Override
        protected boolean isCreatedByPool(Object o) {
            return o instanceof TaggedFramebuffer;
        }

        @Override
        protected Object toTagKey(Object tag) {
            TaggedFbSize fbSize = (TaggedFbSize) tag;
            // Keeps a separate copy of the caller's key object, so the pool never holds the
            // instance built in obtain.
            return new TaggedFbSize(fbSize);
        }

        @Override
        protected int sizeOfRes(Object o) {
            // Counts the byte size of the colour texture alone; the framebuffer object itself adds
            // nothing.
            return ((RenderTarget) o).getColorAttachment().getByteSize();
        }

        @Override
        protected Object getTag(Object o) {
            RenderTarget rt = (RenderTarget) o;
            // This cast throws ClassCastException for any render target that fails
            // isCreatedByPool.
            TaggedFramebuffer fb = (TaggedFramebuffer) rt;
            Size size = rt.getColorAttachment().getSize();
            // Rebuilt from the attachment's actual size and the tag stored at creation, giving the
            // same shape of key that obtain builds.
            return new TaggedFbSize(size.width, size.height, fb.tag);
        }

        // Framebuffer created by this pool, carrying a debug tag
        private static final class TaggedFramebuffer extends FrameBuffer {
            private static int instanceCount = 0;
            private String tag;

            private TaggedFramebuffer() {
                instanceCount++;
                tag = "";
            }

            static TaggedFramebuffer createWithAttachedTexture(int width, int height, String tag) {
                // Rejects a zero or negative size before any GL object is made.
                if (width <= 0 || height <= 0) {
                    Log.e("Tex2DFBPool", StringUtils.builderOf("createInstanceWithTexAttached: illegal args ", width, " ", height, " ")
                            .append(tag).toString());
                    return null;
                }
                TaggedFramebuffer fb = new TaggedFramebuffer();
                fb.tag = tag;
                Texture2D texture = new Texture2D();
                if (!texture.allocate(width, height, null, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)) {
                    Log.e("Tex2DFBPool", "createInstanceWithTexAttached: texture init fail");
                    return null;
                }
                // If the framebuffer fails to initialize, the texture allocated above is released
                // so it does not linger.
                if (!fb.init()) {
                    texture.release();
                    Log.e("Tex2DFBPool", "createInstanceWithTexAttached: framebuffer init fail");
                    return null;
                }
                fb.attachColor(texture);
                return fb;
            }

            @Override
            public String toString() {
                return StringUtils.newBuilder("fbId->").append(getFboId())
                        .append("\tdebugTag->").append(tag).append("\t")
                        .append(super.toString()).toString();
            }
        }
    }

    /**
     * refCount and the new key go straight to the pool's obtain, and its result is cast to
     * RenderTarget.
     */
    public RenderTarget obtain(int refCount, int width, int height, String debugTag) {
        TaggedFbSize fbSize = new TaggedFbSize(width, height, debugTag);
        return (RenderTarget) pool.obtain(refCount, fbSize);
    }

    public void initialize(int cacheLimit) {
        pool.initialize(cacheLimit);
    }

    public void recycle(RenderTarget fb) {
        pool.recycle(fb);
    }

    public void clear() {
        pool.release(false);
    }

    @Override
    public String toString() {
        return StringUtils.newBuilder("Tex2DFBPool{pool=").append(pool)
                .append(", ttt=").append(textures)
                .append(", tttRefCnt=").append(refCounts)
                .append('}').toString();
    }

    /**
     * Adds debugTag to Size without overriding equals or hashCode, so any key comparison comes
     * from Size.
     */
    private static class TaggedFbSize extends Size {
        private String debugTag;

        public TaggedFbSize(int width, int height, String debugTag) {
            super(width, height);
            this.debugTag = debugTag;
        }

        public TaggedFbSize(TaggedFbSize other) {
            super(other.width, other.height);
            this.debugTag = other.debugTag;
        }

        @Override
        public String toString() {
            StringBuilder builder = StringUtils.newBuilder("PoolFBTagSize{debugTag='");
            StringUtils.appendAll(builder, debugTag, '\'', ", width=");
            return builder.append(width)
                    .append(", height=").append(height)
                    .append('}').toString();
        }
    }

    // only reported by toString()
    private final Map<Texture2D, RenderTarget> textures = new HashMap<>();
    private final Map<Texture2D, Integer> refCounts = new HashMap<>();
}
