/*
 * Renders its children through the EffectGroup base and adds two filter stages around it. In
 * renderChild, a child that is a LayerGroup has its own active effects chained over its content,
 * ending in the target the base supplied. In renderMerge, once the last child has been merged and
 * the group has active process filters, the merged image is sent through those filters into the
 * final target. The group supplies no transform, renderer or mask, and children with a transform
 * or mask throw NullPointerException.
 */
package com.prilaren.layer;

import com.prilaren.core.layer.base.AbstractLayer;
import com.prilaren.layer.effect.EffectFilter;
import com.prilaren.layer.filter.ProcessFilter;
import com.prilaren.layer.mask.LayerMask;
import com.prilaren.layer.render.TextureRenderer;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;
import com.prilaren.core.scene.EffectGroup;
import com.prilaren.core.scene.SceneGroup;
import com.prilaren.core.scene.SceneNode;

import java.util.LinkedList;
import java.util.List;

public class SequenceLayer extends EffectGroup implements LayerGroup, SceneGroup {

	private final List<ProcessFilter> childFilters = new LinkedList<>();

	private final List<EffectFilter> effects = new LinkedList<>();

	public SequenceLayer(PooledResource renderer) {
		super(renderer);
	}

	@Override
	public void release() {
		for (ProcessFilter filter : childFilters) {
			filter.release(renderer);
		}
		super.release();
	}

	@Override
	public AbstractLayer getTransform() {
		return null;
	}

	@Override
	public TextureRenderer getController() {
		return null;
	}

	@Override
	public LayerMask getMask() {
		return null;
	}

	@Override
	public List<EffectFilter> getEffects() {
		return effects;
	}

	@Override
	protected void renderMerge(PooledResource renderer, RenderTarget dstETarget, Texture2D srcTexture, Texture2D dstTexture,
	                           int renderChildIndex, int lastRenderChildIndex) {
		SceneNode child = getChild(renderChildIndex);
		int width = dstETarget.getWidth();
		int height = dstETarget.getHeight();
		// Counted on each merge call, so a filter's ignore flag is read afresh for every frame.
		int activeFilterCount = 0;
		for (ProcessFilter filter : childFilters) {
			if (!filter.isIgnored()) {
				activeFilterCount++;
			}
		}
		RenderTarget mergeTarget;
		// Only the last merge is redirected, into a pooled target, so the filter chain can read
		// the full merged result and write the final image to dstETarget. Earlier merges go
		// straight to dstETarget.
		if (renderChildIndex == lastRenderChildIndex && activeFilterCount > 0) {
			mergeTarget = ((FramebufferPool) renderer)
					.obtain(1, width, height, getDebugName() + " onMergeRender mergeRenderTarget");
		} else {
			mergeTarget = dstETarget;
		}
		if (child instanceof LayerGroup) {
			AbstractLayer layer = ((LayerGroup) child).getTransform();
			if (layer != null) {
				// transformed children are not supported here
				throw new NullPointerException();
			}
			super.renderMerge(renderer, mergeTarget, srcTexture, dstTexture, renderChildIndex, lastRenderChildIndex);
		} else {
			super.renderMerge(renderer, mergeTarget, srcTexture, dstTexture, renderChildIndex, lastRenderChildIndex);
		}
		// Chains the filters as in MaskGroupLayer. With two active filters: merge into M, filter 1
		// reads M and writes N (M recycled), and filter 2 reads N and writes dstETarget (N
		// recycled).
		if (renderChildIndex == lastRenderChildIndex && activeFilterCount > 0) {
			RenderTarget nextTarget;
			for (int i = 0, filterIndex = 0, size = childFilters.size(); i < size && filterIndex < activeFilterCount; i++) {
				ProcessFilter filter = childFilters.get(i);
				if (!filter.isIgnored()) {
					if (filterIndex == activeFilterCount - 1) {
						filter.process(renderer, dstETarget, mergeTarget.getColorAttachment());
						((FramebufferPool) renderer).recycle(mergeTarget);
					} else {
						String debugName = getDebugName() + " onMergeRender " + i;
						FramebufferPool framebufferPool = (FramebufferPool) renderer;
						nextTarget = framebufferPool.obtain(1, width, height, debugName);
						filter.process(framebufferPool, nextTarget, mergeTarget.getColorAttachment());
						framebufferPool.recycle(mergeTarget);
						mergeTarget = nextTarget;
					}
					filterIndex++;
				}
			}
		}
	}

	@Override
	protected void renderChild(PooledResource renderer, RenderTarget dstETarget, int renderChildIndex) {
		int width = dstETarget.getWidth();
		int height = dstETarget.getHeight();
		SceneNode child = getChild(renderChildIndex);
		if (child instanceof LayerGroup) {
			LayerGroup childLayer = (LayerGroup) child;
			LayerMask mask = childLayer.getMask();
			List<EffectFilter> effects = childLayer.getEffects();
			// Effects are counted first so the last active one can write straight into dstETarget
			// and skip a copy.
			int activeEffectCount = 0;
			{
				for (int i = 0, size = effects.size(); i < size; i++) {
					EffectFilter effect = effects.get(i);
					if (!effect.isIgnored()) {
						activeEffectCount++;
					}
				}
			}
			RenderTarget inputTarget = null;
			if (mask != null) {
				// masked children are not supported here
				throw new NullPointerException();
			}
			// render self content, into an intermediate target when effects follow
			if (activeEffectCount > 0) {
				// With active effects the child's own content goes into a pooled target that the
				// first effect reads.
				FramebufferPool framebufferPool = ((FramebufferPool) renderer);
				String debugName = tag + getDebugName() + "_renderChildAtScreen000 " + renderChildIndex + " 0";
				inputTarget = framebufferPool.obtain(1, width, height, debugName);
				super.renderChild(framebufferPool, inputTarget, renderChildIndex);
			} else {
				super.renderChild(renderer, dstETarget, renderChildIndex);
			}
			if (activeEffectCount > 0) {
				RenderTarget tmpTarget;
				for (int i = 0, effectIndex = 0, size = effects.size(); i < size; i++) {
					EffectFilter filter = effects.get(i);
					if (!filter.isIgnored()) {
						// The pre-increment gives each active effect its 1-based position. With
						// two active effects, the first gets 1 < 2 and writes a new pooled target,
						// while the second gets 2 < 2, which is false, so it writes dstETarget.
						// Each read target is recycled right after use.
						if (++effectIndex < activeEffectCount) {
							FramebufferPool framebufferPool = ((FramebufferPool) renderer);
							String debugName1 = tag + getDebugName() + "_renderChildAtScreen111 " + renderChildIndex + " " + i;
							tmpTarget = framebufferPool.obtain(1, width, height, debugName1);
							filter.apply(framebufferPool, tmpTarget, inputTarget.getColorAttachment());
							framebufferPool.recycle(inputTarget);
							inputTarget = tmpTarget;
						} else {
							filter.apply(renderer, dstETarget, inputTarget.getColorAttachment());
							((FramebufferPool) renderer).recycle(inputTarget);
						}
					}
				}
			}
		} else {
			// Nodes that are not LayerGroups get the base rendering with no effect stage.
			super.renderChild(renderer, dstETarget, renderChildIndex);
		}
	}
}
