/*
 * Composites a group's children into one render target, laying each child out in the group's
 * coordinate space scaled to the target. onRenderCacheReady first keeps only children that are
 * visible, have positive width and height, and hold a valid render cache after an init attempt. If
 * none remain it clears the target; one is drawn through a pooled framebuffer; several are each
 * drawn into their own framebuffer and folded bottom to top with the overlay filter. Every child
 * goes through renderChildWithMotionBlur, which adds a blur pass in some cases and otherwise
 * defers to renderChild. childTransform and tempSize are scratch state rewritten by these methods,
 * so their calls must not interleave.
 */
package com.prilaren.core.scene;

import android.opengl.GLES20;

import com.prilaren.common.BitmapUtil;
import com.prilaren.lib.gl.GlUtil;
import com.prilaren.render.filter.MotionBlurFilter;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;
import com.prilaren.geometry.Area;
import com.prilaren.geometry.PointF2;

import java.util.ArrayList;
import java.util.List;

public class EffectGroup extends RenderNode implements SceneGroup {

    /**
     * Draw order: index 0 is merged first and so lies at the bottom of the composite.
     */
    private final List<SceneNode> children = new ArrayList<>();

    private final OpacityOverlayFilter mergeFilter = new OpacityOverlayFilter();
    private final MotionBlurFilter motionBlurFilter = new MotionBlurFilter();

    /**
     * Scratch layout, rewritten for each child; its values hold only until the next
     * applyChildTransform call.
     */
    private final Area childTransform = new Area();
    private final PointF2 tempSize = new PointF2(0, 0);


    public EffectGroup(PooledResource renderer) {
        super(renderer);
    }

    /**
     * Appends the node at the end, so it draws above earlier children, and rejects a node that
     * already has a parent. Invalidating the render cache makes the next render recompose the
     * group.
     */
    public final void addChild(SceneNode node) {
        final int index = children.size();
        final int nChild = children.size();
        if (index < 0 || index > nChild) {
            throw new IllegalArgumentException("child->" + node + " index->" + index + " nChild->" + nChild);
        }
        if (node.getParent() != null) {
            throw new IllegalStateException("child parent->" + node.getParent());
        }
        children.add(index, node);
        node.setParent(this);
        invalidateRenderCache();
    }

    /**
     * Out-of-range indices, including negatives, return null instead of throwing.
     */
    public final SceneNode getChild(int index) {
        if (index < 0 || index >= children.size()) {
            return null;
        }
        return children.get(index);
    }

    @Override
    protected final void onRenderCacheReady(PooledResource renderer, RenderTarget target) {
        // Counting pass: records how many children can draw and the first and last such index, so
        // the merge loop can start at the first and know when it has reached the last.
        int visibleChildNum = 0;
        int firstVisibleChild = -1;
        int lastVisibleChild = -1;
        for (int i = 0, childrenSize = children.size(); i < childrenSize; i++) {
            SceneNode child = children.get(i);
            if (!child.isVisible()) {
                continue;
            }
            if (!(child.getWidth() > 0 && child.getHeight() > 0)) {
                continue;
            }
            // A stale cache gets one init attempt; a child whose cache is still invalid afterwards
            // is skipped as if hidden.
            if (!child.isRenderCacheValid()) {
                child.checkAndInitRenderCache();
                if (!child.isRenderCacheValid()) {
                    continue;
                }
            }
            ++visibleChildNum;
            if (firstVisibleChild == -1) {
                firstVisibleChild = i;
            }
            lastVisibleChild = i;
        }
        // The scale fits the group to the target along the target's longer side: a 1920x1080
        // target over a 960-wide group gives ratio 1.78 and scale 1920/960 = 2, while a 1080x1920
        // target compares heights instead.
        final float viewRatio = target.getWidth() * 1.0f / target.getHeight();
        float scale = 0;
        if (viewRatio > 1) {
            scale = target.getWidth() * 1.0f / getWidth();
        } else {
            scale = target.getHeight() * 1.0f / getHeight();
        }

        if (visibleChildNum == 0) {
            // 没有任何可见子节点
            target.bind();
            GlUtil.clear(0);
            target.unbind();
        } else if (visibleChildNum == 1) {
            // 只有一个可见子节点
            final RenderTarget notFlip = ((FramebufferPool) renderer).obtain(1, target.getWidth(), target.getHeight(), getDebugName() + "_not_flip");
            notFlip.bind();
            GlUtil.clear(0);
            notFlip.unbind();
            try {
                // 只用把这个可见子节点渲染到当前target
                renderChildWithMotionBlur(renderer, notFlip, firstVisibleChild);

                Texture2D resultColorAttachment = notFlip.getColorAttachment();
                // Copies the whole intermediate texture over the full target, centered at half the
                // target size.
                renderAtPos(target, resultColorAttachment, 0, 0, resultColorAttachment.getWidth(), resultColorAttachment.getHeight(),
                    0, 0, 0, target.getWidth(), target.getHeight(), 0,
                    target.getWidth() / 2f, target.getHeight() / 2f, 0, 0,
                    isForceRender(), isClipChildren(), getScaleY(), false, 0);
            } finally {
                ((FramebufferPool) renderer).recycle(notFlip);
            }
        } else {
            // 就需要先画到FBO中
            final int w = target.getWidth();
            final int h = target.getHeight();

            SceneNode firstChild = children.get(firstVisibleChild);
            applyChildTransform(childTransform, firstChild);
            childTransform.scale(scale, scale, 0, 0);

            // The first visible child seeds the accumulator framebuffer that later children are
            // merged onto.
            final RenderTarget firstFB = ((FramebufferPool) renderer).obtain(1, w, h, getDebugName() + " onRender firstFB ");
            firstFB.bind();
            GlUtil.clear(0);
            firstFB.unbind();
            renderChildWithMotionBlur(renderer, firstFB, firstVisibleChild);

            // lastFB owns the running composite: each step merges it with the new child's
            // framebuffer into a fresh mergeFB, recycles both inputs and hands ownership to
            // mergeFB, so children A, B, C end up as (A under B) under C.
            RenderTarget lastFB = firstFB;
            // 将每个子节点的画面回执到对应的FBO中
            for (int i = firstVisibleChild + 1; i <= lastVisibleChild; i++) {
                // These checks match the counting pass except that no cache init is retried, so
                // children skipped there are skipped here too.
                SceneNode child = children.get(i);
                if (!child.isVisible()) {
                    continue;
                }
                if (child.getWidth() <= 0) {
                    continue;
                }
                if (child.getHeight() <= 0) {
                    continue;
                }
                if (!child.isRenderCacheValid()) {
                    continue;
                }

                applyChildTransform(childTransform, child);
                childTransform.scale(scale, scale, 0, 0);

                RenderTarget fb = ((FramebufferPool) renderer).obtain(1, w, h, getDebugName() + " onRender " + i);
                fb.bind();
                GlUtil.clear(0);
                fb.unbind();
                renderChildWithMotionBlur(renderer, fb, i);

                RenderTarget mergeFB = ((FramebufferPool) renderer).obtain(1, w, h, getDebugName() + " onRender mergeFB " + i);
                // 绘制两个纹理画面，输出到mergeFB
                renderMerge(renderer, mergeFB,
                    lastFB.getColorAttachment(), fb.getColorAttachment(),
                    i, lastVisibleChild
                );
                ((FramebufferPool) renderer).recycle(lastFB);
                ((FramebufferPool) renderer).recycle(fb);
                lastFB = mergeFB;

                // The last visible child's merge is the finished composite; it is copied to the
                // target and its framebuffer recycled here, since no later step would recycle it.
                if (i == lastVisibleChild) {
                    final Texture2D resultColorAttachment = lastFB.getColorAttachment();
                    renderAtPos(target, resultColorAttachment, 0, 0, resultColorAttachment.getWidth(), resultColorAttachment.getHeight(),
                        0, 0, 0, target.getWidth(), target.getHeight(), 0,
                        target.getWidth() / 2f, target.getHeight() / 2f, 0, 0,
                        isForceRender(), isClipChildren(), getScaleY(), false, 0);
                    ((FramebufferPool) renderer).recycle(mergeFB);
                }
            }

        }
    }


    /**
     * Draws topLayer over bottomLayer at full opacity into result, with both textures spanning the
     * default quad.
     */
    protected void renderMerge(
        PooledResource renderer, RenderTarget result,
        Texture2D bottomLayer, Texture2D topLayer,
        int curChildIndex, int lastChildIndex
    ) {
        mergeFilter.ensureProgram();
        mergeFilter.useProgram();
        mergeFilter.setOpacity(1);
        mergeFilter.bindTexture("inputImageTexture", bottomLayer);
        mergeFilter.bindTexture("inputImageTexture2", topLayer);
        mergeFilter.setViewport(0, 0, result.getWidth(), result.getHeight());
        mergeFilter.getVertexPoints().setDefaultQuad();

        mergeFilter.prepareRender(result);
        // Unbinding the program keeps the filter's program from staying current for the next GL
        // draw.
        GLES20.glUseProgram(0);
    }

    /**
     * Fills area with the child's unscaled size, position and rotation in group coordinates;
     * callers scale it afterwards.
     */
    private static void applyChildTransform(Area area, SceneNode child) {
        area.setSize(child.getWidth(), child.getHeight());
        area.setPosition(child.getX(), child.getY());
        area.setRotation(child.getRotation());
    }

    // 运动模糊的核心
    private void renderChildWithMotionBlur(PooledResource renderer, RenderTarget target, int i) {
        SceneNode child = children.get(i);

        // scaleX serves as the blur progress here: blur runs only when the child is flipped and
        // progress is more than 0.0001 from both 0 and 1, so 0.5 blurs, while 0, 1 or 0.00005 draw
        // plainly through renderChild.
        final float progress = child.getScaleX();
        if (!(child.isFlipped() && progress - 0 > 0.0001f && 1 - progress > 0.0001f)) {
            renderChild(renderer, target, i);
            return;
        }

        final int w = target.getWidth();
        final int h = target.getHeight();
        // The child is first drawn unblurred into a full-size framebuffer, which the blur shader
        // reads as its second texture.
        RenderTarget childFB = ((FramebufferPool) renderer).obtain(1, w, h, "renderChildAtScreenAndMotionBlur");
        renderChild(renderer, childFB, i);


        // The blur works at about a third of the target's pixels: a 1920x1080 target gives a
        // budget of 691200, which is then snapped to a size bucket.
        int pixelBudget = h * w / 3;

        // 取离这个尺寸最近的尺寸档位
        final int nearestBucketSize = TextureSizeBucket.nearestBucketSize(pixelBudget);
        // 申请NxN的画布, 使缩放后总像素等于nearestBucketSize
        BitmapUtil.applyScale(tempSize, nearestBucketSize, w * 1.0 / h);
        // 防止申请 0 x 0
        int resolutionWidth = Math.max(1, Math.round(tempSize.getX()));
        int resolutionHeight = Math.max(1, Math.round(tempSize.getY()));

        RenderTarget emptyCanvas = ((FramebufferPool) renderer).obtain(1, resolutionWidth, resolutionHeight, getDebugName() + " doRender3DAndRenderPosAndRenderMotionBlur  motionBlurEffect emptyCanvas");
        RenderTarget renderTarget = ((FramebufferPool) renderer).obtain(1, resolutionWidth, resolutionHeight, getDebugName() + " doRender3DAndRenderPosAndRenderMotionBlur  motionBlurEffect motionBlurTempRenderTarget");

        // 清除画布 为空
        emptyCanvas.bind();
        GlUtil.clear(0);
        emptyCanvas.unbind();

        if (!motionBlurFilter.ensureProgram()) {
            throw new RuntimeException("???");
        }
        motionBlurFilter.useProgram();

        motionBlurFilter.bindTexture("inputImageTexture", emptyCanvas.getColorAttachment());   // 空画布 对象纹理
        motionBlurFilter.bindTexture("inputImageTexture2", childFB.getColorAttachment());
        motionBlurFilter.setViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
        // 这里需要根据模糊项赋值参数
        // 模糊强度
        motionBlurFilter.setProgress(child.getScaleX());
        // 针对模组的大小
        motionBlurFilter.setTexSize(renderTarget.getWidth(), renderTarget.getHeight());
        // Child center and size as fractions of the group, so they map onto the reduced blur
        // canvas: a center x of 480 in a 960-wide group lands at 320 on a 640-wide canvas.
        float xFactor = child.getCenterX() / getWidth();
        float yFactor = child.getCenterY() / getHeight();
        float wFactor = child.getWidth() / getWidth();
        float hFactor = child.getHeight() / getHeight();
        // 针对模组的坐标
        final float posX = renderTarget.getWidth() * xFactor;
        final float posY = renderTarget.getHeight() * yFactor;
        motionBlurFilter.setTexPos(posX, posY);
        // Rotation is passed only for blend mode 0; other modes blur without the child's rotation.
        motionBlurFilter.setTexRotate(child.getBlendMode() == 0 ? child.getRotation() : 0);
        // The direction vector is read from scaleZ and skewX, and below the move, angle and scale
        // factors from alpha, saturation and opacity.
        motionBlurFilter.setDirection(child.getScaleZ(), child.getSkewX());   // 运动方向向量
        // 系数
        motionBlurFilter.setMoveAcc(child.getAlpha());
        motionBlurFilter.setAngleAcc(child.getSaturation());
        motionBlurFilter.setScaleAcc(child.getOpacity());
        // 画布大小(模组所在)
        motionBlurFilter.setCanvasSize(renderTarget.getWidth(), renderTarget.getHeight());
        // 设置潜在模糊区域大小
        // 矩形
        final float rectX;
        final float rectY;
        final float rectWidth;
        final float rectHeight;
        // Blend mode 0 confines the blur region to the child's scaled rectangle at its mapped
        // center; any other mode uses the whole canvas, centered at its midpoint.
        if (child.getBlendMode() == 0) {
            rectWidth = renderTarget.getWidth() * wFactor;
            rectHeight = renderTarget.getHeight() * hFactor;
            rectX = posX;
            rectY = posY;
        } else {
            rectWidth = renderTarget.getWidth();
            rectHeight = renderTarget.getHeight();
            rectX = rectWidth / 2;
            rectY = rectHeight / 2;
        }
        motionBlurFilter.setRealBlurTarget(rectX, rectY, rectWidth, rectHeight);
        motionBlurFilter.prepareRender(renderTarget);
        GLES20.glUseProgram(0);

        ((FramebufferPool) renderer).recycle(childFB);
        ((FramebufferPool) renderer).recycle(emptyCanvas);

        // The reduced blurred texture is stretched back over the full target; childFB and
        // emptyCanvas were recycled first because only renderTarget is still read.
        Texture2D resultColorAttachment = renderTarget.getColorAttachment();
        renderAtPos(target, resultColorAttachment, 0, 0, resultColorAttachment.getWidth(), resultColorAttachment.getHeight(),
            0, 0, 0, target.getWidth(), target.getHeight(), 0,
            target.getWidth() / 2f, target.getHeight() / 2f, 0, 0,
            false, false, 1.0f, child.isHidden(), 0);

        ((FramebufferPool) renderer).recycle(renderTarget);
    }

    /**
     * Draws one child's cached texture into target at its scaled layout. A child with zero depth
     * and zero z-offset is drawn directly; otherwise it is first rendered into a larger temporary
     * target, and that result is placed on target.
     */
    protected void renderChild(PooledResource renderer, RenderTarget target, int i) {
        final float viewRatio = target.getWidth() * 1.0f / target.getHeight();
        float viewScale = 0;
        if (viewRatio > 1) {
            viewScale = target.getWidth() * 1.0f / getWidth();
        } else {
            viewScale = target.getHeight() * 1.0f / getHeight();
        }

        SceneNode child = children.get(i);
        applyChildTransform(childTransform, child);
        childTransform.scale(viewScale, viewScale, 0, 0);

        // translationX translationY 是相对于宽高的百分比
        float offsetX = 0;
        float offsetY = 0;
        // Translation is in child units and is turned into a fraction of the child's size so it
        // follows the scaled layout: translationX 50 on a 200-wide child is 0.25, and with scaled
        // width 400 gives offsetX 100.
        final float translationXPercent = child.getTranslationX() / child.getWidth();
        final float translationYPercent = child.getTranslationY() / child.getHeight();
        offsetX = translationXPercent * childTransform.width;
        offsetY = translationYPercent * childTransform.height;

        final float destX = childTransform.x + offsetX;
        final float destY = childTransform.y + offsetY;

        float scaleX = child.getScaleX();
        if (BitmapUtil.floatEquals(child.getDepth(), 0) && BitmapUtil.floatEquals(child.getZOffset(), 0)) {
            Texture2D colorAttachment = child.getRenderCache().getColorAttachment();
            renderAtPos(target, colorAttachment, 0, 0, colorAttachment.getWidth(), colorAttachment.getHeight(),
                0, childTransform.x, childTransform.y, childTransform.width, childTransform.height, childTransform.rotation,
                destX, destY, child.getDepth(), child.getZOffset(),
                child.isHFlip(), child.isVFlip(), 1.0f, child.isHidden(), child.getBlendMode());
        } else {
            // The budget is twice the scaled width by twice the scaled height, four times the
            // area: a 400x300 layout gives 480000 before bucketing.
            int pixelBudget = (int) (childTransform.width * 2.0f * childTransform.height * 2.0f);

            // 取离这个尺寸最近的尺寸档位
            final int nearestBucketSize = TextureSizeBucket.nearestBucketSize(pixelBudget);
            // 申请NxN的画布, 使缩放后总像素等于nearestBucketSize
            BitmapUtil.applyScale(tempSize, nearestBucketSize, childTransform.width * 1.0 / childTransform.height);
            // 限制在最大纹理尺寸内, 保持宽高比
            final int maxTextureSize = GlUtil.getMaxTextureSize(true);
            final float sizeRatio = tempSize.getX() * 1.0f / tempSize.getY();
            // Clamps the longer side to the GL maximum texture size and rescales the other by the
            // saved ratio: 5000x2500 with a limit of 4096 becomes 4096x2048.
            if (tempSize.getX() >= tempSize.getY()) {
                if (tempSize.getX() > maxTextureSize) {
                    tempSize.setX(maxTextureSize);
                    tempSize.setY(tempSize.getX() / sizeRatio);
                }
            } else if (tempSize.getY() > maxTextureSize) {
                tempSize.setY(maxTextureSize);
                tempSize.setX(tempSize.getY() * sizeRatio);
            }
            int resolutionWidth = (int) tempSize.getX();
            int resolutionHeight = (int) tempSize.getY();

            RenderTarget tempTarget = ((FramebufferPool) renderer).obtain(1, resolutionWidth, resolutionHeight,
                getDebugName() + " doRender3DAndRenderPosAndRenderMotionBlur tempFB");
            tempTarget.bind();
            GlUtil.clear(0);
            tempTarget.unbind();
            // 最终渲染位置,相对于中心点的偏移量(x,y)
            float x2 = resolutionWidth * 1f / 4;
            // The child is drawn into the centered half of tempTarget, leaving a quarter-size
            // margin on each side: for 1024x512, x2 is 256, y2 128, w2 512 and h2 256.
            float y2 = resolutionHeight * 1f / 4;
            float w2 = resolutionWidth * 1f / 2f;
            float h2 = resolutionHeight * 1f / 2f;
            // Depth and z-offset are applied only in this pass, with blend mode 0; the child's own
            // blend mode is applied when the result is placed on target.
            Texture2D colorAttachment = child.getRenderCache().getColorAttachment();
            renderAtPos(tempTarget, colorAttachment, 0, 0, colorAttachment.getWidth(), colorAttachment.getHeight(),
                0, x2, y2, w2, h2, 0,
                tempTarget.getWidth() / 2f, tempTarget.getHeight() / 2f, child.getDepth(), child.getZOffset(),
                child.isHFlip(), child.isVFlip(), 1.0f, child.isHidden(), 0);

            Texture2D colorAttachment2 = tempTarget.getColorAttachment();
            // Blend mode 0 places the whole temporary texture, margins included, scaled so its
            // centered half covers the child rectangle: with scaled width 400 and w2 512, scaleX2
            // is 0.78125, the drawn width 800, starting 200 left of the child's x.
            if (child.getBlendMode() == 0) {
                //有了纹理进行位移,重新计算参数
                float scaleX2 = childTransform.width / w2;
                float scaleY2 = childTransform.height / h2;
                renderAtPos(target, colorAttachment2, 0, 0, resolutionWidth, resolutionHeight,
                    0, childTransform.x - x2 * scaleX2, childTransform.y - y2 * scaleY2, resolutionWidth * scaleX2, resolutionHeight * scaleY2, childTransform.rotation,
                    destX, destY, 0, 0,
                    false, false, 1.0f, false, 0);
            } else {
                // Other blend modes sample only the centered half, so anything in the margins is
                // cropped, and the child's blend mode is applied.
                renderAtPos(target, colorAttachment2, x2, y2, w2, h2,
                    0, childTransform.x, childTransform.y, childTransform.width, childTransform.height, childTransform.rotation,
                    destX, destY, 0, 0,
                    false, false, 1.0f, false, child.getBlendMode());
            }

            ((FramebufferPool) renderer).recycle(tempTarget);
        }

    }

    @Override
    public void release() {
        // Children are released before this node's own resources and both filters.
        for (SceneNode c : children) {
            c.release();
        }
        super.release();
        mergeFilter.release();
        motionBlurFilter.release();
    }

}
