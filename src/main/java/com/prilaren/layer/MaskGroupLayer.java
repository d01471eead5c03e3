/*
 * Renders one TextureRenderer as a scene node and can pass its output through a chain of process
 * filters before it reaches the output target. The constructor attaches the renderer to this node
 * and marks the render cache stale. release frees the renderer, the filters and the effects
 * through the pool before the base node's release. When the base node calls onRenderCacheReady,
 * the renderer draws into the output target directly or through pooled intermediates.
 */
package com.prilaren.layer;

import com.prilaren.common.BitmapUtil;
import com.prilaren.core.layer.base.AbstractLayer;
import com.prilaren.layer.effect.EffectFilter;
import com.prilaren.layer.filter.ProcessFilter;
import com.prilaren.layer.mask.LayerMask;
import com.prilaren.layer.render.TextureRenderer;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.core.scene.RenderNode;

import java.util.LinkedList;
import java.util.List;

public class MaskGroupLayer extends RenderNode implements LayerGroup {

	private TextureRenderer controller;

	private final List<ProcessFilter> childFilters = new LinkedList<>();

	private final List<EffectFilter> effects = new LinkedList<>();

	public MaskGroupLayer(PooledResource renderer, TextureRenderer newController) {
		super(renderer);
		if (controller != null) {
			controller.detach();
			controller.release(this.renderer);
			controller = null;
		}
		// Throws IllegalStateException if the renderer is already attached to another group, so
		// one renderer cannot drive two groups.
		newController.attach(this);
		controller = newController;
		// Marks the cached output stale so the next frame draws with the new renderer.
		invalidateRenderCache();
	}

	@Override
	public void release() {
		if (controller != null) {
			controller.release(renderer);
		}
		for (ProcessFilter filter : childFilters) {
			filter.release(renderer);
		}
		for (EffectFilter filter : effects) {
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
		return controller;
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
	protected void onRenderCacheReady(PooledResource renderer, RenderTarget outputTarget) {
		// onRender
		BitmapUtil.requireTrue(null, () -> controller != null);
		int width = outputTarget.getWidth();
		int height = outputTarget.getHeight();

		// Counts active filters first so the last active one can write straight into outputTarget,
		// with no extra copy.
		int activeFilterCount = 0;
		for (ProcessFilter filter : childFilters) {
			if (!filter.isIgnored()) {
				activeFilterCount++;
			}
		}
		// With no active filters no pooled target is needed, and the renderer draws straight into
		// outputTarget.
		if (activeFilterCount == 0) {
			controller.render(renderer, outputTarget, isForceRender(), isClipChildren(), getScaleY());
		} else {
			// The filter path needs pooled targets, so the renderer passed in must be a
			// FramebufferPool here; any other PooledResource fails the cast.
			FramebufferPool pool = (FramebufferPool) renderer;
			RenderTarget inputTarget = pool.obtain(1, width, height,
					getDebugName() + " onRender srcETarget");
			controller.render(pool, inputTarget, isForceRender(), isClipChildren(), getScaleY());
			RenderTarget dstETarget;
			// Each filter reads the previous target and writes a new pooled one, and the read
			// target is recycled at once. With two active filters: controller to A, filter 1 A to
			// B (A recycled), filter 2 B to outputTarget (B recycled).
			for (int i = 0, filterIndex = 0, size = childFilters.size(); i < size && filterIndex < activeFilterCount; i++) {
				ProcessFilter filter = childFilters.get(i);
				if (!filter.isIgnored()) {
					if (filterIndex == activeFilterCount - 1) {
						dstETarget = outputTarget;
						filter.process(pool, dstETarget, inputTarget.getColorAttachment());
						pool.recycle(inputTarget);
					} else {
						dstETarget = pool.obtain(1, width, height,
								getDebugName() + " onRender oeTarget");
						filter.process(pool, dstETarget, inputTarget.getColorAttachment());
						pool.recycle(inputTarget);
						inputTarget = dstETarget;
					}
					filterIndex++;
				}
			}
		}
	}
}
