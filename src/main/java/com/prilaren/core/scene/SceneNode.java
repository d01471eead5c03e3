/*
 * Contract for a scene element: position, size, depth, rotation, flips and visibility, plus an
 * offscreen render cache that can be checked, rebuilt, invalidated and released. RenderNode
 * implements it and routes changes either to the parent, through getParent and setParent, or to
 * the node's own cache.
 */
package com.prilaren.core.scene;

import com.prilaren.gl.texture.RenderTarget;

public interface SceneNode {
    float getSkewX();

    float getX();

    void setX(float x);

    float getY();

    void setY(float y);

    float getScaleX();

    float getScaleZ();

    float getDepth();

    void setDepth(float depth);

    float getZOffset();

    void setZOffset(float zOffset);

    float getWidth();

    void setWidth(float width);

    float getHeight();

    void setHeight(float height);

    void setTranslation(float x, float y);

    float getTranslationX();

    float getTranslationY();

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isHidden();

    void setHidden(boolean hide);

    float getRotation();

    void setRotation(float rotation);

    float getAlpha();

    float getSaturation();

    float getOpacity();

    int getBlendMode();

    void setDebugName(String debug);

    void setForceRender(boolean force);

    void setClipChildren(boolean clip);

    void setAutoRelease(boolean autoRelease);

    /**
     * In RenderNode this drops the node's cache and marks the parent stale, but only when the
     * cache was valid.
     */
    void invalidateRenderCache();

    boolean isFlipped();

    boolean isHFlip();

    void setHFlip(boolean flip);

    boolean isVFlip();

    void setVFlip(boolean flip);

    void setEnabled(boolean enabled);

    void setSelected(boolean selected);

    boolean isRenderCacheValid();

    RenderTarget getRenderCache();

    /**
     * In RenderNode this sizes the cache by pixel bucket, clears it and asks the subclass to
     * repaint it, and throws if an existing cache is not initialized.
     */
    void checkAndInitRenderCache();

    SceneGroup getParent();

    void setParent(SceneGroup group);

    void setSize(float width, float height);

    void setPosition(float x, float y);

    float getCenterX();

    float getCenterY();

    void release();
}
