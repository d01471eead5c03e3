/*
 * Draws frames of a resource animation through an anti-alias filter. A frame decoder built on the
 * ResFrameProvider is created lazily by whichever of render or update runs first. update seeks it
 * to a playback time and marks the attached scene node's render cache stale when the seek returns
 * true, and render uploads the decoder's current bitmap into a texture made for that one draw.
 * release hands the pool to the base class and then frees the decoder, so a later render or update
 * builds a new one.
 */
package com.dranonix.art.generator.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.prilaren.engine.decoder.FrameDecoder;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.render.filter.AntiAliasFilter;
import com.prilaren.render.filter.program.TexCoordBuffer;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;
import com.prilaren.layer.render.AsyncTextureLoader;
import com.prilaren.layer.render.TextureRenderer;
import com.prilaren.bitmap.BitmapCache;
import com.prilaren.geometry.Bounds;
import com.prilaren.core.scene.SceneNode;

public class FilterRenderer extends TextureRenderer {
    private final AntiAliasFilter filter = new AntiAliasFilter();
    private final Bounds bounds = new Bounds();
    private FrameDecoder source;
    private BitmapCache bitmapCache = null;
    private final ResFrameProvider frames;

    public FilterRenderer(BitmapCache glContext, ResFrameProvider frames, int maxRenderCount) {
        super(null);
        this.frames = frames;
    }

    @Override
    public void release(PooledResource context) {
        super.release(context);
        if (this.source != null) {
            this.source.release(false);
            this.source = null;
        }
    }

    @Override
    public void render(PooledResource context, RenderTarget target,
                       boolean flipH, boolean flipV, float alpha) {
        if (this.source == null) {
            this.source = new FrameDecoder(this.bitmapCache, this.frames);
        }

        Bitmap sourceBitmap = this.source.getBitmap();
        // A texture is allocated for each draw at the current bitmap's size and released at the
        // end of this method.
        Texture2D sourceTexture = new Texture2D();
        sourceTexture.allocate(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                               null, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        sourceTexture.uploadBitmap(sourceBitmap);
        this.filter.ensureProgram();
        this.filter.useProgram();
        this.filter.setViewport(0, 0, target.getWidth(), target.getHeight());
        this.filter.bindTexture("inputImageTexture", sourceTexture);

        // The vertex matrix is reset on every draw so flips from a previous call do not
        // accumulate.
        this.filter.getVertexMatrix().reset();
        if (flipH) {
            this.filter.getVertexMatrix().flipHorizontal();
        }

        if (flipV) {
            this.filter.getVertexMatrix().flipVertical();
        }

        // A unit rectangle at the origin with no rotation, so the texture coordinates span the
        // whole texture.
        this.bounds.width = 1;
        this.bounds.height = 1;
        this.bounds.x = 0;
        this.bounds.y = 0;
        this.bounds.rotation = 0;
        this.filter.getTextureMatrix().reset();
        // Mirrors the v axis around 0.5, mapping the top-row-first bitmap into GL's bottom-origin
        // texture space so the frame is not drawn upside down.
        this.filter.getTextureMatrix().scaleAround(1, -1, 1, 0.5F, 0.5F, 0.0F);
        TexCoordBuffer texCoords = this.filter.getTexCoords();
        texCoords.setRectTransform(1, 1, this.bounds.x, this.bounds.y, this.bounds.width,
                                       this.bounds.height, this.bounds.rotation, this.bounds.minX,
                                       this.bounds.minY);
        this.filter.setOpacity(alpha);
        this.filter.prepareRender(target);
        // Unbinds the program before the texture is freed, leaving no program bound for the next
        // renderer.
        GLES20.glUseProgram(0);
        sourceTexture.release();
    }

    public void update(long currentTimeUs) {
        if (this.source == null) {
            this.source = new FrameDecoder(this.bitmapCache, this.frames);
        }

        // Unpaused on every call, so driving update keeps the decoder playing.
        this.source.setPaused(false);
        if (this.source.seekTo(currentTimeUs)) {
            SceneNode node = (SceneNode) this.getAttached();
            if (node != null) {
                node.invalidateRenderCache();
            }
        }

    }

    @Override
    protected int getOutputWidth() {
        return 0;
    }

    @Override
    protected int getOutputHeight() {
        return 0;
    }

    @Override
    protected AsyncTextureLoader createLoader() {
        return null;
    }
}
