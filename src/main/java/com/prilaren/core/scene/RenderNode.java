/*
 * Base scene node that draws its content through an offscreen cache: a subclass paints into a
 * pooled framebuffer in onRenderCacheReady, and renderTo copies that cache onto a target through
 * renderAtPos. Float setters ignore changes under 1e-6, then report in one of two ways: invalidate
 * only marks the parent's cache stale, while invalidateRenderCache also drops this node's own
 * cache. The cache is sized by pixel-count bucket and reused while bucket and aspect ratio hold.
 * Framebuffers are obtained from and recycled to the renderer, cast to FramebufferPool.
 */
package com.prilaren.core.scene;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.prilaren.lib.gl.GlUtil;
import com.prilaren.render.filter.AntiAliasFilter;
import com.prilaren.render.filter.TileSampleFilter;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.gl.texture.GLMatrix;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;
import com.prilaren.geometry.Area;

public abstract class RenderNode implements SceneNode {

    /**
     * Simple class name, used as the log tag.
     */
    protected final String tag;
    /**
     * Each obtain and recycle casts this to FramebufferPool, so another PooledResource fails at
     * the first cache setup or tiled draw.
     */
    protected PooledResource renderer;

    /**
     * Target of invalidate; null for a node without a parent, which makes invalidate a no-op.
     */
    SceneGroup parent;

    /**
     * Pooled offscreen target holding this node's content; its size follows the pixel bucket, not
     * the exact node size, and it is recycled by release or when the bucket or aspect ratio
     * changes.
     */
    RenderTarget renderCache;
    /**
     * Set true only at the end of a successful checkAndInitRenderCache, after onRenderCacheReady
     * returns; cleared by invalidateRenderCache.
     */
    boolean renderCacheValid;

    private String debugName;

    private float x, y;
    private float width, height;
    private float depth, zOffset;

    /**
     * Stored and reported through getters; renderTo does not read it.
     */
    private float translationX;
    private float translationY;

    private float rotation;

    private float skewX;
    /**
     * Start at 1 and have no setters here.
     */
    private float scaleX, scaleY, scaleZ;
    private boolean flipped;
    private boolean hFlip, vFlip;
    // Editor state (whether the node takes input, whether it shows as selected); drawing does not
    // depend on it.
    private boolean enabled, selected;

    /**
     * When false, renderTo clears the target instead of drawing the cache.
     */
    protected boolean visible;

    private boolean hidden;
    private float alpha, saturation, opacity;
    private int blendMode;

    /**
     * When true, hiding the node through setVisible releases its GL programs and cache.
     */
    private boolean autoRelease;
    /**
     * Set by width or height changes so the next checkAndInitRenderCache recomputes the cache size
     * even when a cache exists.
     */
    private boolean cacheDirty;

    private boolean forceRender;
    private boolean clipChildren;

    /**
     * First pass: draws a texture region onto the perspective-transformed quad.
     */
    private final AntiAliasFilter renderPass;
    /**
     * Second pass, used only when renderAtPos runs with a nonzero tileMode.
     */
    private final TileSampleFilter postPass;

    /**
     * Reused by renderTo to describe the full target area instead of allocating per call.
     */
    private final Area positionHelper;
    /**
     * Scratch matrices overwritten on every renderAtPos call.
     */
    private final float[] modelMatrix;
    private final float[] invertMatrix;
    private final float[] viewMatrix;
    private final float[] projectionMatrix;
    /**
     * Width at index 0 and height at index 1 of the intermediate target in the untilted tile path.
     */
    private final float[] sizeBuffer;

    /**
     * Draws the rectangle (posX, posY, selfWidth, selfHeight) of texture, rotated about its own
     * center, onto the canvas rectangle rotated by canvasRotation around (centerX, centerY) and
     * tilted by rotateX and rotateY. A null viewport takes the node's rounded width and height as
     * its size. tileMode 0 draws straight into viewport; 1 and 2 draw into a pooled intermediate
     * first and let postPass sample it into viewport; any other nonzero value throws after the
     * first pass.
     */
    final void renderAtPos(RenderTarget viewport, final Texture2D texture, float posX, float posY, float selfWidth, float selfHeight, float rotation,
                           float canvasX, float canvasY, float canvasW, float canvasH, float canvasRotation, float centerX, float centerY,
                           float rotateX, float rotateY, boolean flipH, boolean flipV, float opacity, boolean antiAliasing, int tileMode) {
        boolean tile = tileMode != 0;
        // canvas bounds as passed in, needed by the tile pass after the tile branch replaces them
        final float offsetX = canvasX;
        final float offsetY = canvasY;
        final float boundsRotation = canvasRotation;

        renderPass.ensureProgram();
        renderPass.useProgram();

        // The texture matrix is reset each call so flips from an earlier draw do not carry over;
        // each flip pivots on the texture center (0.5, 0.5), so a coordinate of 0.2 maps to 0.8
        // and stays inside 0..1.
        renderPass.getTextureMatrix().reset();
        if (flipH) {
            renderPass.getTextureMatrix().translate(0.5f, 0.5f, 0);
            renderPass.getTextureMatrix().flipHorizontal();
            renderPass.getTextureMatrix().translate(-0.5f, -0.5f, 0);
        }
        if (flipV) {
            renderPass.getTextureMatrix().translate(0.5f, 0.5f, 0);
            renderPass.getTextureMatrix().flipVertical();
            renderPass.getTextureMatrix().translate(-0.5f, -0.5f, 0);
        }


        float areaWidth, areaHeight;
        float areaCenterX, areaCenterY;
        int viewportWidth, viewportHeight;
        if (tile) {
            // Untilted: the intermediate holds the bucketed viewport pixel count in the canvas's
            // aspect. Example: viewport 1080x1920 (2,073,600 pixels) buckets to 1,690,000; a
            // 400x300 canvas gives ratio 1.333, height sqrt(1,690,000 / 1.333) ≈ 1125.8 and width
            // ≈ 1501.1, so a 1501x1125 target whose quad fills it from the origin.
            if (Math.abs(rotateX - 0) < 0.01f && Math.abs(rotateY - 0) < 0.01f) {
                int bucketPixels = TextureSizeBucket.nearestBucketSize((viewport == null ? Math.round(width) : viewport.getWidth()) * (viewport == null ? Math.round(height) : viewport.getHeight()));
                double ratio = canvasW / canvasH;
                sizeBuffer[1] = (float) Math.sqrt((float) bucketPixels / ratio);
                sizeBuffer[0] = (float) (sizeBuffer[1] * ratio);

                viewportWidth = (int) sizeBuffer[0];
                viewportHeight = (int) sizeBuffer[1];

                areaWidth = sizeBuffer[0];
                areaHeight = sizeBuffer[1];
                canvasX = 0;
                canvasY = 0;

            } else {
                viewportWidth = viewport == null ? Math.round(width) : viewport.getWidth();
                viewportHeight = viewport == null ? Math.round(height) : viewport.getHeight();

                areaWidth = viewportWidth / 2f;
                areaHeight = viewportHeight / 2f;
                canvasX = (viewportWidth - areaWidth) / 2f;
                canvasY = (viewportHeight - areaHeight) / 2f;
            }

            // Rotation is zeroed so the quad is drawn axis-aligned in the intermediate; postPass
            // gets the original rotation through boundsRotation.
            areaCenterX = canvasX + areaWidth / 2f;
            areaCenterY = canvasY + areaHeight / 2f;
            canvasRotation = 0;
        } else {
            // Direct path: the quad is the caller's canvas rectangle and center.
            viewportWidth = viewport == null ? Math.round(width) : viewport.getWidth();
            viewportHeight = viewport == null ? Math.round(height) : viewport.getHeight();

            areaWidth = canvasW;
            areaHeight = canvasH;
            areaCenterX = centerX;
            areaCenterY = centerY;
        }

        RenderTarget curViewport;
        // The intermediate is recycled to the pool at the end of the tile branch.
        if (tile) {
            curViewport = ((FramebufferPool) renderer).obtain(1, viewportWidth, viewportHeight, getDebugName() + " renderAtPos");
        } else {
            curViewport = viewport;
        }

        GLMatrix matrix = renderPass.getVertexMatrix();

        // Corners in canvas pixels with y pointing down: (canvasX, canvasY) is top-left, p2
        // top-right, p3 bottom-right, p4 bottom-left; they are handed over as bottom-left,
        // top-left, bottom-right, top-right, each with w 1.
        float p2x = canvasX + areaWidth;
        float p2y = canvasY;
        float p3x = canvasX + areaWidth;
        float p3y = canvasY + areaHeight;
        float p4x = canvasX;
        float p4y = canvasY + areaHeight;

        renderPass.getVertexPoints().setPoints(p4x, p4y, 0, 1,
                canvasX, canvasY, 0, 1,
                p3x, p3y, 0, 1,
                p2x, p2y, 0, 1);

        // Texture coordinates pick the source rectangle in texture pixels and rotate it by
        // rotation about its center.
        renderPass.getTexCoords().setRectTransform(texture.getWidth(), texture.getHeight(),
                posX, posY, selfWidth, selfHeight,
                rotation, posX + selfWidth / 2f, posY + selfHeight / 2f);

        // The inverse of "move to viewport center, flip y" turns top-left-origin pixel coordinates
        // into centered y-up coordinates; for a 1000x800 viewport, pixel (0, 0) becomes (-500,
        // 400) and pixel (1000, 800) becomes (500, -400).
        matrix.reset();
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, viewportWidth / 2f, viewportHeight / 2f, 0);
        Matrix.scaleM(modelMatrix, 0, 1, -1, 1);
        Matrix.invertM(invertMatrix, 0, modelMatrix, 0);
        matrix.multiplyMatrix(invertMatrix);//world coordinate
        // In the tile path canvasRotation is already 0 here, so only the tilts take effect.
        matrix.rotateAroundZ(centerX, centerY, canvasRotation);
        matrix.rotateAroundX(canvasY + areaHeight / 2, 0, rotateX);
        matrix.rotateAroundY(canvasX + areaWidth / 2, 0, rotateY);

        // Camera distance at which a 45 degree vertical field of view spans exactly the viewport
        // height at z 0, so an untilted quad maps one unit to one pixel; height 800 gives 400 /
        // tan(22.5°) ≈ 965.7.
        final float canvasZ = (float) ((viewportHeight / 2f) / Math.tan(Math.toRadians(45f / 2f)));
        Matrix.setLookAtM(viewMatrix, 0,
                0.0f, 0.0f, canvasZ,
                0.0f, 0.0f, -1.0f,
                0.0f, 1.0f, 0.0f);
        matrix.multiplyMatrix(viewMatrix);//view

        Matrix.setIdentityM(projectionMatrix, 0);
        // Field of view and aspect match the camera distance above; the far plane at twice that
        // distance keeps geometry tilted up to canvasZ behind the plane in range.
        Matrix.perspectiveM(projectionMatrix, 0, 45, 1.0f * viewportWidth / viewportHeight, 0, canvasZ * 2);
        matrix.multiplyMatrix(projectionMatrix);

        renderPass.setOpacity(opacity);
        // Anti-aliasing only runs in the direct path and only when the rotation is not a multiple
        // of 90 within 0.01: 45 enables it, while 180 and -90 leave a remainder of 0 and disable
        // it.
        renderPass.setAntiAliasingEnabled(!tile && antiAliasing && Math.abs(canvasRotation % 90) > 0.01f);
        renderPass.setViewport(0, 0, viewportWidth, viewportHeight);
        renderPass.bindTexture("inputImageTexture", texture);
        // In the tile path this draws into the intermediate, not the caller's viewport.
        renderPass.prepareRender(curViewport);
        // Unbinds the program so later GL calls do not run with it.
        GLES20.glUseProgram(0);

        // Samples the intermediate into the caller's viewport at full output size, using the
        // original canvas bounds kept in offsetX, offsetY and boundsRotation plus the area
        // geometry computed above.
        if (tile) {
            Texture2D input = curViewport.getColorAttachment();
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            int outWidth = viewport == null ? Math.round(width) : viewport.getWidth();
            int outHeight = viewport == null ? Math.round(height) : viewport.getHeight();

            postPass.ensureProgram();
            postPass.useProgram();
            postPass.setViewport(0, 0, outWidth, outHeight);
            postPass.setTileParams(offsetX, offsetY, canvasW, canvasH, boundsRotation, centerX, centerY);
            postPass.setTileArea(inputWidth, inputHeight, canvasX, canvasY, areaWidth, areaHeight, areaCenterX, areaCenterY, canvasRotation);

            // Maps this method's tile modes 1 and 2 onto postPass modes 0 and 1.
            switch (tileMode) {
                case 1:
                    postPass.setTileMode(0);
                    break;
                case 2:
                    postPass.setTileMode(1);
                    break;
                default:
                    throw new RuntimeException("??? " + tileMode);
            }
            postPass.bindTexture("inputImageTexture", input);
            postPass.prepareRender(viewport);
            GLES20.glUseProgram(0);

            ((FramebufferPool) renderer).recycle(curViewport);
        }
    }

    /**
     * Starts at full scale, alpha, saturation and opacity, visible with auto release on, and with
     * cacheDirty set so the first checkAndInitRenderCache sizes a cache; position and size start
     * at 0.
     */
    public RenderNode(PooledResource renderer) {
        this.tag = getClass().getSimpleName();

        this.renderer = renderer;

        forceRender = false;
        clipChildren = false;

        scaleX = 1;
        scaleY = 1;
        scaleZ = 1;
        flipped = false;

        skewX = 0;

        alpha = 1;
        saturation = 1;
        opacity = 1;
        blendMode = 0;

        cacheDirty = true;
        visible = true;

        autoRelease = true;
        renderCacheValid = false;

        renderPass = new AntiAliasFilter();
        postPass = new TileSampleFilter();

        positionHelper = new Area();

        modelMatrix = new float[16];
        invertMatrix = new float[16];
        viewMatrix = new float[16];
        projectionMatrix = new float[16];

        sizeBuffer = new float[2];
    }

    /**
     * Called after the cache has been cleared, for the subclass to draw its content into
     * renderCache; the cache counts as valid only once this returns.
     */
    protected abstract void onRenderCacheReady(PooledResource renderer, RenderTarget renderCache);

    @Override
    public float getSkewX() {
        return skewX;
    }

    @Override
    public float getX() {
        return x;
    }

    /**
     * Position changes only mark the parent stale; this node's cache keeps its content because the
     * content does not depend on position.
     */
    @Override
    public void setX(float x) {
        if (Math.abs(this.x - x) < 1e-6f) {
            return;
        }
        this.x = x;
        invalidate();
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public void setY(float y) {
        if (Math.abs(this.y - y) < 1e-6f) {
            return;
        }
        this.y = y;
        invalidate();
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleZ() {
        return scaleZ;
    }

    public String getDebugName() {
        return debugName;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public float getWidth() {
        return width;
    }

    public float getDepth() {
        return depth;
    }

    @Override
    public void setDepth(float depth) {
        if (Math.abs(this.depth - depth) < 1e-6f) {
            return;
        }
        this.depth = depth;
        invalidate();
    }

    @Override
    public float getZOffset() {
        return zOffset;
    }

    @Override
    public void setZOffset(float zOffset) {
        if (Math.abs(this.zOffset - zOffset) < 1e-6f) {
            return;
        }
        this.zOffset = zOffset;
        invalidate();
    }

    /**
     * A size change marks the cache for re-sizing and drops it, which also marks the parent stale
     * if the cache was valid.
     */
    @Override
    public void setWidth(float width) {
        if (Math.abs(this.width - width) < 1e-6f) {
            return;
        }
        this.width = width;
        cacheDirty = true;
        invalidateRenderCache();
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setHeight(float height) {
        if (Math.abs(this.height - height) < 1e-6f) {
            return;
        }
        this.height = height;
        cacheDirty = true;
        invalidateRenderCache();
    }

    /**
     * Goes through setWidth and setHeight, so each axis has its own change check and may each
     * invalidate.
     */
    @Override
    public void setSize(float width, float height) {
        CenterUtil.setSizeOf(this, width, height);
    }

    @Override
    public void setPosition(float x, float y) {
        CenterUtil.setPositionOf(this, x, y);
    }

    @Override
    public float getCenterX() {
        return CenterUtil.computeCenterX(this);
    }

    @Override
    public float getCenterY() {
        return CenterUtil.computeCenterY(this);
    }

    /**
     * Both values must be within 1e-6 to skip; a change in either one updates both and marks the
     * parent stale.
     */
    @Override
    public void setTranslation(float x, float y) {
        if (Math.abs(this.translationX - x) < 1e-6f && Math.abs(this.translationY - y) < 1e-6f) {
            return;
        }
        this.translationX = x;
        this.translationY = y;
        invalidate();
    }

    @Override
    public float getTranslationX() {
        return translationX;
    }

    @Override
    public float getTranslationY() {
        return translationY;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Hiding with autoRelease on frees programs and cache before the parent is marked stale;
     * showing again rebuilds the cache lazily on the next renderTo.
     */
    @Override
    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (!visible && autoRelease) {
            release();
        }
        invalidate();
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Drops this node's cache; renderTo does not read the flag itself.
     */
    @Override
    public void setHidden(boolean hide) {
        if (this.hidden != hide) {
            this.hidden = hide;
            invalidateRenderCache();
        }
    }

    /**
     * Turning auto release on while the node is invisible releases resources at once instead of
     * waiting for the next setVisible(false).
     */
    @Override
    public void setAutoRelease(boolean autoRelease) {
        if (this.autoRelease == autoRelease) {
            return;
        }
        this.autoRelease = autoRelease;
        if (autoRelease && !visible) {
            release();
        }
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(float rotation) {
        if (Math.abs(this.rotation - rotation) < 1e-6f) {
            return;
        }
        this.rotation = rotation;
        invalidate();
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public float getOpacity() {
        return opacity;
    }

    @Override
    public int getBlendMode() {
        return blendMode;
    }

    @Override
    public void setDebugName(String debug) {
        this.debugName = debug;
    }

    /**
     * Only stores the flag and drops the cache; this class reads it just through isForceRender.
     */
    @Override
    public void setForceRender(boolean force) {
        if (this.forceRender == force) {
            return;
        }
        this.forceRender = force;
        invalidateRenderCache();
    }

    public boolean isForceRender() {
        return forceRender;
    }

    @Override
    public void setClipChildren(boolean clip) {
        if (this.clipChildren == clip) {
            return;
        }
        this.clipChildren = clip;
        invalidateRenderCache();
    }

    public boolean isClipChildren() {
        return clipChildren;
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public boolean isHFlip() {
        return hFlip;
    }

    /**
     * Stored flags; renderTo passes no flips to renderAtPos.
     */
    @Override
    public void setHFlip(boolean flip) {
        if (this.hFlip != flip) {
            this.hFlip = flip;
            invalidate();
        }
    }

    @Override
    public boolean isVFlip() {
        return vFlip;
    }

    @Override
    public void setVFlip(boolean flip) {
        if (this.vFlip != flip) {
            this.vFlip = flip;
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public SceneGroup getParent() {
        return parent;
    }

    @Override
    public void setParent(SceneGroup group) {
        this.parent = group;
    }

    /**
     * When the cache is already invalid this returns early, so the parent is not notified a second
     * time.
     */
    @Override
    public final void invalidateRenderCache() {
        if (!renderCacheValid) {
            return;
        }
        renderCacheValid = false;
        invalidate();
    }

    @Override
    public boolean isRenderCacheValid() {
        return renderCacheValid;
    }

    @Override
    public RenderTarget getRenderCache() {
        return renderCache;
    }

    /**
     * Ensures renderCache exists at the right bucketed size, clears it and lets the subclass
     * repaint it; an existing cache that is not initialized throws instead. Example: a 1000x500
     * node (500,000 pixels) buckets to 640,000, so height is (int) sqrt(640,000 / 2) = 565 and
     * width 1130. Zero width or height yields a zero dimension and takes the failure branch.
     */
    @Override
    public final void checkAndInitRenderCache() {
        boolean initFailed = false;
        if (renderCache != null) {
            if (!renderCache.isInitialized()) {
                throw new IllegalStateException("checkAndInitRenderCache: frame buffer init fail.");
            }
        }
        if (renderCache == null || cacheDirty) {
            int maxGLTextureSize = GlUtil.getMaxTextureSize(true);
            double ratio = width * 1.0 / height;
            int targetPixels = Math.round(width * height);
            int bucketPixels = TextureSizeBucket.nearestBucketSize(targetPixels);
            float acquireH = (int) Math.sqrt(bucketPixels / ratio);
            float acquireW = (int) (acquireH * ratio);
            // Clamps the longer side to the GL maximum texture size and rescales the other to keep
            // the aspect ratio.
            if (acquireW >= acquireH) {
                if (acquireW > maxGLTextureSize) {
                    acquireW = maxGLTextureSize;
                    acquireH = (int) (acquireW / ratio);
                }
            } else {
                if (acquireH > maxGLTextureSize) {
                    acquireH = maxGLTextureSize;
                    acquireW = (int) (acquireH * ratio);
                }
            }
            if (acquireW > maxGLTextureSize || acquireH > maxGLTextureSize) {
                Log.e(tag, "checkAndInitRenderCache: acquireW->" + acquireW + "acquireH->" + acquireH + " maxGLTextureSize->" + maxGLTextureSize);
                initFailed = true;
            } else if (acquireW <= 0 || acquireH <= 0) {
                Log.e(tag, "checkAndInitRenderCache: w->" + acquireW + " h->" + acquireH);
                initFailed = true;
            } else {
                if (renderCache == null) {
                    renderCache = ((FramebufferPool) renderer).obtain(1, Math.round(acquireW), Math.round(acquireH), debugName + " checkAndInitRenderCache 000");
                    if (renderCache == null) {
                        Log.e(tag, "checkAndInitRenderCache: create renderCache failed.");
                        initFailed = true;
                    } else {
                        cacheDirty = false;
                    }
                } else {
                    // An existing cache is kept when its own pixel count falls in the same bucket
                    // and its aspect ratio differs by at most 0.01; otherwise it is swapped for a
                    // new one.
                    if (TextureSizeBucket.nearestBucketSize(renderCache.getPixelCount()) != bucketPixels ||
                            Math.abs(renderCache.getAspectRatio() - ratio) > 0.01) {
                        ((FramebufferPool) renderer).recycle(renderCache);
                        renderCache = null;
                        renderCache = ((FramebufferPool) renderer).obtain(1, Math.round(acquireW), Math.round(acquireH), debugName + " checkAndInitRenderCache 222");
                        if (renderCache == null) {
                            Log.e(tag, "checkAndInitRenderCache: create renderCache failed 2.");
                            initFailed = true;
                        } else {
                            cacheDirty = false;
                        }
                    } else {
                        cacheDirty = false;
                    }
                }
            }
        }
        // On failure the node stays invalid and renderTo draws nothing; on success the cache is
        // cleared and repainted even when it was reused.
        if (initFailed) {
            Log.e(tag, "renderAtCache: init render cache fail.");
            renderCacheValid = false;
        } else {
            renderCache.bind();
            GlUtil.clear(0);
            renderCache.unbind();
            onRenderCacheReady(renderer, renderCache);
            renderCacheValid = true;
        }

    }


    /**
     * Draws the whole cache texture over the whole target, or a node-sized area when target is
     * null, with no rotation, tilt or flip and opacity 1. blendMode is passed as the tileMode, so
     * 0 draws directly, 1 and 2 go through the tile pass, and any other value throws.
     */
    public final void renderTo(RenderTarget target) {
        positionHelper.setPosition(0, 0);
        if (target != null) {
            positionHelper.setSize(target.getWidth(), target.getHeight());
        } else {
            positionHelper.setSize(width, height);
        }


        // An invisible node still clears the target so old content does not remain.
        if (!visible) {
            if (target != null) {
                target.bind();
            }
            GlUtil.clear(0);
            if (target != null) {
                target.unbind();
            }
            return;
        }


        // The cache is built lazily; if setup fails nothing is drawn this frame.
        if (!renderCacheValid) {
            checkAndInitRenderCache();
            if (!renderCacheValid) {
                return;
            }
        }
        // The texture's own size is the source rectangle because bucketed sizing makes it differ
        // from the node size.
        Texture2D texture = renderCache.getColorAttachment();
        float selfWidth = texture.getWidth();
        float selfHeight = texture.getHeight();


        renderAtPos(target, texture, 0, 0, selfWidth, selfHeight, 0,
                positionHelper.x, positionHelper.y, positionHelper.width, positionHelper.height, positionHelper.rotation,
                positionHelper.x + positionHelper.width / 2f, positionHelper.y + positionHelper.height / 2f, 0, 0, false, false, 1, false, blendMode);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "debugName='" + debugName + '\'' +
                ", visible=" + visible +
                ", renderCacheValid=" + renderCacheValid +
                ", tag=" + tag +
                '}';
    }

    /**
     * Unbinds each filter's program if it is current before releasing it, returns the cache to the
     * pool, then marks the cache invalid so the next renderTo builds a new one.
     */
    public void release() {
        if (renderPass.isCurrentProgram()) {
            GLES20.glUseProgram(0);
        }
        renderPass.release();
        if (postPass.isCurrentProgram()) {
            GLES20.glUseProgram(0);
        }
        postPass.release();

        if (renderCache != null) {
            ((FramebufferPool) renderer).recycle(renderCache);
            renderCache = null;
        }
        invalidateRenderCache();
    }

    /**
     * Marks only the parent's cache stale; this node's own cache stays valid.
     */
    public final void invalidate() {
        if (parent != null) {
            parent.invalidateRenderCache();
        }
    }


}
